// Stand-in for Firebase JobDispatcher's Trigger (com.firebase.jobdispatcher), written from its
// callers: the window, in seconds from scheduling, in which a job runs.
package com.firebase.jobdispatcher;

public final class Trigger {

    private final int mWindowStart;
    private final int mWindowEnd;

    private Trigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }

    int getWindowStart() {
        return mWindowStart;
    }
}
