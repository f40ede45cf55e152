// Stand-in for Firebase Crash Reporting, written from its callers in
// com.google.android.gms.internal: only the crash handle type they pass around.
package com.google.firebase.crash;

public final class FirebaseCrash {
    private FirebaseCrash() {
    }

    public interface zza {
    }
}
