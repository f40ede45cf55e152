package com.briroto.android.core;

/**
 * Runs tasks on the library's thread, now or after a delay.
 */
public interface GHandler extends GCommon
{
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delayMs);

    void cancel(Runnable runnable);

    boolean isMainThread();
}
