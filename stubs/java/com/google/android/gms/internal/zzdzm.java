// Stand-in for a crash-reporting SDK's "crash module can't be loaded" exception, written from its
// caller zzdzk.
package com.google.android.gms.internal;

public class zzdzm extends Exception {
    public zzdzm(Throwable cause) {
        super(cause);
    }
}
