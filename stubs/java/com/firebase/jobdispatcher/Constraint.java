// Stand-in for Firebase JobDispatcher's Constraint (com.firebase.jobdispatcher), written from its
// callers: conditions a job asks for. The stand-in dispatcher records them and does not wait.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_UNMETERED_NETWORK = 1;
    public static final int DEVICE_IDLE = 1 << 3;

    private Constraint() {
    }
}
