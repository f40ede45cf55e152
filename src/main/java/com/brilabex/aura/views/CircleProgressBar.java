package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

/**
 * Round progress: a ring whose arc, from 12 o'clock clockwise, shows progress out of max.
 */
public class CircleProgressBar extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private float mProgress;
    private int mMax = 100;
    private ObjectAnimator mAnimator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float strokeWidth = UiUtils.dpToPixels(getResources(), 4);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(UiUtils.getColor(context, R.color.circle_progress_background));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(UiUtils.getColor(context, R.color.circle_progress_foreground));
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Progress is kept within 0..max.
     */
    @Keep
    public void setCircleProgress(float progress) {
        mProgress = Math.max(0f, Math.min(progress, mMax));
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        setCircleProgress(mProgress);
    }

    public void setProgressWithAnimation(float progress, long duration) {
        setProgressWithAnimation(progress, duration, null);
    }

    /**
     * Animates from the current progress to the given one; a running animation is cancelled first.
     */
    public void setProgressWithAnimation(float progress, long duration, Animator.AnimatorListener listener) {
        cancelRunningAnimation();
        mAnimator = ObjectAnimator.ofFloat(this, "circleProgress", mProgress, progress);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    public void cancelRunningAnimation() {
        if (mAnimator != null) {
            final ObjectAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float inset = mProgressPaint.getStrokeWidth() / 2;
        final float size = Math.min(getWidth(), getHeight());
        final float left = (getWidth() - size) / 2 + inset;
        final float top = (getHeight() - size) / 2 + inset;
        mArcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        canvas.drawOval(mArcRect, mBackgroundPaint);
        canvas.drawArc(mArcRect, -90, 360f * mProgress / mMax, false, mProgressPaint);
    }
}
