package com.briroto.android.hal;

import android.os.Looper;

import com.briroto.android.core.GHandler;

/**
 * Runs the library's tasks on the main looper.
 */
class Handler implements GHandler
{
    private final android.os.Handler _handler = new android.os.Handler(Looper.getMainLooper());

    public void post(Runnable runnable)
    {
        _handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs)
    {
        _handler.postDelayed(runnable, Math.max(0, delayMs));
    }

    public void cancel(Runnable runnable)
    {
        if (null != runnable) {
            _handler.removeCallbacks(runnable);
        }
    }

    public boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
