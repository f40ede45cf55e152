// Stand-in for the base of a crash-reporting SDK's tasks, written from its callers zzdzd and zzdzn:
// subclasses give the call (zzd) and its error text. No crash service runs on this host, so
// running a task sends nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.firebase.crash.FirebaseCrash;

public abstract class zzdza implements Runnable {
    protected zzdza(Context context, FirebaseCrash.zza crash) {
    }

    protected abstract String getErrorMessage();

    protected abstract void zzd(zzdzi api) throws RemoteException;

    @Override
    public void run() {
    }
}
