/*
 * Displays a paged tutorial: a caption and an image taken from a list of Slide resource pairs,
 * with left and right buttons stepping one slide back or forward. showItem is the single place
 * that changes the page. It bounds-checks the index, updates the caption and image, and shows each
 * arrow only when a slide exists in that direction.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class TutorialView extends RelativeLayout {

    public static class Slide {
        /**
         * A string id resolved through ResourceManager.getCoreString, while image is a drawable
         * resource id passed to ImageView.setImageResource.
         */
        public final int text;
        public final int image;

        public Slide(int text, int image) {
            this.text = text;
            this.image = image;
        }
    }

    private final List<Slide> mSlides = new ArrayList<>();

    private View mLeftButton;
    private View mRightButton;
    private TextView mTextView;
    private ImageView mImageView;
    private int mCurrentPosition;

    public TutorialView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_tutorial, this, true);

        mTextView = (TextView) root.findViewById(R.id.tutorialText);
        mImageView = (ImageView) root.findViewById(R.id.tutorialImage);
        mLeftButton = root.findViewById(R.id.tutorialLeftButton);
        mRightButton = root.findViewById(R.id.tutorialRightButton);

        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItem(mCurrentPosition - 1);
            }
        });

        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItem(mCurrentPosition + 1);
            }
        });
    }

    public void setItems(List<Slide> slided) {
        // An empty list leaves the previous slide's text and image on screen, because showItem(0)
        // returns early.
        mSlides.clear();
        mSlides.addAll(slided);
        showItem(0);
    }

    private void showItem(int position) {
        if (position < 0 || position >= mSlides.size())
            return;

        final Slide slide = mSlides.get(position);

        mCurrentPosition = position;
        mTextView.setText(ResourceManager.getCoreString(getContext(), slide.text));
        mImageView.setImageResource(slide.image);
        // With three slides, position 0 shows only the right arrow, position 1 shows both, and
        // position 2 shows only the left.
        UiUtils.makeViewVisible(mLeftButton, mCurrentPosition > 0);
        UiUtils.makeViewVisible(mRightButton, mCurrentPosition < mSlides.size() - 1);
    }
}
