/*
 * Countdown timer that restarts itself at each finish until mProgress reaches mMaxProgress, then
 * reports the maximum once through updateProgress. Subclasses must raise mProgress, for example in
 * onTick, or the timer keeps restarting.
 */
package com.brilabex.aura.utils;

import android.os.CountDownTimer;

public abstract class ProgressTimer extends CountDownTimer {
    protected int mProgress;
    protected int mMaxProgress;

    public ProgressTimer(long millisInFuture, long countDownInterval, int maxProgress) {
        super(millisInFuture, countDownInterval);
        mMaxProgress = maxProgress;
    }

    /**
     * Final, so this rule holds for every subclass; with max 100, progress 60 restarts the
     * countdown and progress 100 calls updateProgress(100).
     */
    @Override
    public final void onFinish() {
        if (mProgress < mMaxProgress) {
            start();
        } else {
            updateProgress(mMaxProgress);
        }
    }

    public abstract void updateProgress(int progress);
}
