package com.brilabex.aura.managemaps.fragment;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves one of a progress bar's two values to a new one over a short animation: the primary value
 * shows the free space, the secondary one a preview of it after pending changes.
 */
public class ProgressBarAnimation extends Animation {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;

    private static final long DURATION = 400;

    private final ProgressBar mProgressBar;
    private int mWhich = PRIMARY;
    private float mFrom;
    private float mTo;

    public ProgressBarAnimation(ProgressBar progressBar) {
        mProgressBar = progressBar;
        setDuration(DURATION);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Animates the primary (1) or secondary (2) value to the given one; a value already there is
     * left alone.
     */
    public void setProgress(int progress, int which) {
        final int current = which == SECONDARY ? mProgressBar.getSecondaryProgress() : mProgressBar.getProgress();
        final int target = Math.max(0, Math.min(mProgressBar.getMax(), progress));
        if (current == target) {
            return;
        }
        mProgressBar.clearAnimation();
        mWhich = which;
        mFrom = current;
        mTo = target;
        mProgressBar.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final int value = Math.round(mFrom + (mTo - mFrom) * interpolatedTime);
        if (mWhich == SECONDARY) {
            mProgressBar.setSecondaryProgress(value);
        } else {
            mProgressBar.setProgress(value);
        }
    }
}
