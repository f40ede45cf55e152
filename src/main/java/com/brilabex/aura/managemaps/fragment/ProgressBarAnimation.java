package com.brilabex.aura.managemaps.fragment;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar's two values to new ones over a short animation: the primary value shows
 * the free space, the secondary one a preview of it after pending changes.
 */
public class ProgressBarAnimation extends Animation {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;

    private static final long DURATION = 400;

    private final ProgressBar mProgressBar;
    // Indexed by PRIMARY and SECONDARY: whether the value moves in the running animation, and how.
    private final boolean[] mMoving = new boolean[3];
    private final float[] mFrom = new float[3];
    private final float[] mTo = new float[3];

    public ProgressBarAnimation(ProgressBar progressBar) {
        mProgressBar = progressBar;
        setDuration(DURATION);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Animates the primary (1) or secondary (2) value to the given one; a value already there is
     * left alone. The other value, if it is still moving, goes on to its own target.
     */
    public void setProgress(int progress, int which) {
        final int current = which == SECONDARY ? mProgressBar.getSecondaryProgress() : mProgressBar.getProgress();
        final int target = Math.max(0, Math.min(mProgressBar.getMax(), progress));
        if (current == target) {
            return;
        }
        if (mProgressBar.getAnimation() != this || hasEnded()) {
            mMoving[PRIMARY] = mMoving[SECONDARY] = false;
        }
        mProgressBar.clearAnimation();
        mMoving[which] = true;
        mTo[which] = target;
        mFrom[PRIMARY] = mProgressBar.getProgress();
        mFrom[SECONDARY] = mProgressBar.getSecondaryProgress();
        mProgressBar.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (mMoving[PRIMARY]) {
            mProgressBar.setProgress(Math.round(mFrom[PRIMARY] + (mTo[PRIMARY] - mFrom[PRIMARY]) * interpolatedTime));
        }
        if (mMoving[SECONDARY]) {
            mProgressBar.setSecondaryProgress(Math.round(mFrom[SECONDARY] + (mTo[SECONDARY] - mFrom[SECONDARY]) * interpolatedTime));
        }
    }
}
