package com.briroto.android.hal;

/**
 * Time and threading facts of the platform.
 */
public class Concurrent
{
    /**
     * On Android the library keeps running while the app is in the background, so the job queue
     * and ticket timers are never switched off (mode 0).
     */
    private static final int BACKGROUND_MODE = 0;

    public static long getTime()
    {
        return System.currentTimeMillis();
    }

    public static int getBackgroundMode()
    {
        return BACKGROUND_MODE;
    }

    public static void sleep(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
