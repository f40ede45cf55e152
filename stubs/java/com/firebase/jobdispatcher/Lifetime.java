// Stand-in for Firebase JobDispatcher's Lifetime (com.firebase.jobdispatcher), written from its
// callers: how long a schedule is kept.
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
