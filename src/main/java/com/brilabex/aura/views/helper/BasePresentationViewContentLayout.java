/*
 * A custom content view for a transient bottom bar: it shows a title, a subtitle, an extra line of
 * text and a button. After inflation it looks up its child views and sends button clicks, and
 * optionally clicks anywhere on the view, to one callback that can be set at any time. The bar's
 * show and hide animations fade only the title.
 */
package com.brilabex.aura.views.helper;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

/**
 * Must be inflated from a layout that holds all four child ids, because the child fields are only
 * filled in onFinishInflate.
 */
public class BasePresentationViewContentLayout extends ConstraintLayout implements BaseTransientBottomBar.ContentViewCallback {

    private STextView mTitle, mSubtitle, mExtra;
    private SButton mButton;
    /**
     * Read when a click happens, not when the listener is attached, so the callback can be set
     * before or after inflation, or replaced later.
     */
    private ButtonClickCallback mButtonClickCallback;

    public BasePresentationViewContentLayout(Context context) {
        super(context);
    }

    public BasePresentationViewContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the layout lacks the button id, findViewById returns null and the setOnClickListener
        // call below throws.
        mTitle = findViewById(R.id.presentationViewMessage);
        mSubtitle = findViewById(R.id.presentationViewAdditional);
        mExtra = findViewById(R.id.presentationViewExtra);
        mButton = findViewById(R.id.presentationViewButton);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, clicks are dropped without effect.
                if (mButtonClickCallback != null) {
                    mButtonClickCallback.onButtonClick();
                }
            }
        });
    }

    public STextView getTitle() {
        return mTitle;
    }

    public STextView getSubtitle() {
        return mSubtitle;
    }

    public SButton getButton() {
        return mButton;
    }

    public STextView getExtra() {
        return mExtra;
    }

    /**
     * Sends clicks on the whole view to the same callback as the button, so both end up in one
     * onButtonClick call.
     */
    public void setClickOnWholeView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mButtonClickCallback != null) {
                    mButtonClickCallback.onButtonClick();
                }
            }
        });
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // Sets alpha to 0 before animating, so the fade starts from invisible even if a previous
        // animation left the title part-way.
        ViewCompat.setAlpha(mTitle, 0f);
        ViewCompat.animate(mTitle)
                .alpha(1f)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        // Starts from full opacity and fades to 0; subtitle, extra and button keep their alpha
        // throughout.
        ViewCompat.setAlpha(mTitle, 1f);
        ViewCompat.animate(mTitle)
                .alpha(0f)
                .setDuration(duration)
                .setStartDelay(delay)
                .start();
    }

    public void setButtonClickCallback(ButtonClickCallback buttonClickCallback) {
        mButtonClickCallback = buttonClickCallback;
    }

    public interface ButtonClickCallback {

        void onButtonClick();
    }
}
