// Stand-in for the crash service's binder interface (IFirebaseCrashApi) in this package of a
// crash-reporting SDK, written from its callers zzdzd, zzdzj and zzdzk.
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzdzi extends IInterface {
    void log(String message) throws RemoteException;

    void zza(IObjectWrapper context, zzdzg listener) throws RemoteException;

    void zza(String name, long date, Bundle bundle) throws RemoteException;

    void zzae(IObjectWrapper wrapper) throws RemoteException;

    void zzaf(IObjectWrapper wrapper) throws RemoteException;

    boolean zzbsn() throws RemoteException;

    void zzcj(boolean enabled) throws RemoteException;

    void zzpf(String value) throws RemoteException;
}
