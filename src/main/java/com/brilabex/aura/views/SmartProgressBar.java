package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.views.font_specials.STextView;

/**
 * Stand-in for a list while it loads: a progress indicator, then either the loaded content
 * (cross-faded in), an error with a retry button, or an empty message with an image.
 */
public class SmartProgressBar extends FrameLayout {

    public interface OnActionCallback {
        void onAction();
    }

    private static final long FADE_DURATION = 300L;

    private View mProgress;
    private View mErrorGroup;
    private View mEmptyGroup;
    private STextView mEmptyText;
    private ImageView mEmptyImage;
    private OnActionCallback mActionCallback;

    public SmartProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SmartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_smart_progress_bar, this);
        mProgress = findViewById(R.id.smartProgressBarProgress);
        mErrorGroup = findViewById(R.id.smartProgressBarError);
        mEmptyGroup = findViewById(R.id.smartProgressBarEmpty);
        mEmptyText = (STextView) findViewById(R.id.smartProgressBarEmptyText);
        mEmptyImage = (ImageView) findViewById(R.id.smartProgressBarEmptyImage);
        findViewById(R.id.smartProgressBarRetry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallback != null) {
                    mActionCallback.onAction();
                }
            }
        });
        showOnly(null);
    }

    public void setActionCallback(OnActionCallback callback) {
        mActionCallback = callback;
    }

    public void setEmptyTextAndImageRes(int textRes, int imageRes) {
        mEmptyText.setCoreText(textRes);
        mEmptyImage.setImageResource(imageRes);
    }

    private void showOnly(View shown) {
        mProgress.setVisibility(shown == mProgress ? VISIBLE : GONE);
        mErrorGroup.setVisibility(shown == mErrorGroup ? VISIBLE : GONE);
        mEmptyGroup.setVisibility(shown == mEmptyGroup ? VISIBLE : GONE);
    }

    /**
     * Shows the progress at once.
     */
    public void start() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        showOnly(mProgress);
    }

    /**
     * Shows the progress, fading the bar in.
     */
    public void startWithFadeIn() {
        start();
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION).setListener(null);
    }

    /**
     * Shows the progress in place of what the bar showed before (the error of a failed load).
     */
    public void startWithCrossfade() {
        setVisibility(VISIBLE);
        setAlpha(1f);
        mProgress.setAlpha(0f);
        showOnly(mProgress);
        mProgress.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    public void stop() {
        animate().cancel();
        showOnly(null);
        setVisibility(GONE);
    }

    public void stopAndShowError() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        showOnly(mErrorGroup);
    }

    public void showEmpty() {
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        showOnly(mEmptyGroup);
    }

    /**
     * Fades the bar out and the loaded content in.
     */
    public void stopAndCrossfadeWith(final View content) {
        if (content != null) {
            content.setAlpha(0f);
            content.setVisibility(VISIBLE);
            content.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null);
        }
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                showOnly(null);
                setVisibility(GONE);
                setAlpha(1f);
            }
        });
    }
}
