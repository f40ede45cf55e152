// Stand-in for a crash-reporting SDK's task that passes one analytics event to the crash service,
// written from its caller zzdzn.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.firebase.crash.FirebaseCrash;

public final class zzdzb extends zzdza {
    private final String mName;
    private final long mDate;
    private final Bundle mBundle;

    public zzdzb(Context context, FirebaseCrash.zza crash, String name, long date, Bundle bundle) {
        super(context, crash);
        mName = name;
        mDate = date;
        mBundle = bundle;
    }

    @Override
    protected String getErrorMessage() {
        return "Failed to log analytics event";
    }

    @Override
    protected void zzd(zzdzi api) throws RemoteException {
        api.zza(mName, mDate, mBundle);
    }
}
