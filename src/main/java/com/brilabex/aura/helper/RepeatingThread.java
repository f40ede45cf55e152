package com.brilabex.aura.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Checks a condition every period on the main thread: onPositive runs when it holds, onNegative
 * when it does not. It goes on while the called method returns true, and stops when it returns
 * false or after setFinished(true).
 */
public class RepeatingThread {

    public interface ExecutionOrder {
        boolean runningCondition();

        /**
         * Returns true to keep repeating.
         */
        boolean onPositive();

        /**
         * Returns true to keep repeating.
         */
        boolean onNegative();
    }

    private final ExecutionOrder mOrder;
    private final long mPeriodMs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mFinished = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mFinished) {
                return;
            }
            boolean repeat = mOrder.runningCondition() ? mOrder.onPositive() : mOrder.onNegative();
            if (repeat && !mFinished) {
                mHandler.postDelayed(this, mPeriodMs);
            } else {
                mFinished = true;
            }
        }
    };

    public RepeatingThread(ExecutionOrder order, long periodMs) {
        mOrder = order;
        mPeriodMs = periodMs;
    }

    /**
     * The first check comes one period after the start.
     */
    public void start() {
        mFinished = false;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mPeriodMs);
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
        if (finished) {
            mHandler.removeCallbacks(mTick);
        }
    }
}
