/*
 * Binder proxy for the remote IFirebaseCrashApi interface. Each method writes its arguments into a
 * Parcel in a fixed order and sends it under a numeric transaction code. The remote implementation
 * must read the fields in that same order and map each code to the same method. zzbsn is the only
 * method here that reads a reply.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class zzdzj extends zzeu implements zzdzi {
  zzdzj(IBinder iBinder) {
    // The descriptor must equal the string zzdzk passes to queryLocalInterface and the one the
    // remote side expects.
    super(iBinder, "com.google.firebase.crash.internal.IFirebaseCrashApi");
  }

  @Override
  public final void log(String str) throws RemoteException {
    Parcel parcel = zzbe();
    parcel.writeString(str);
    // Changing a code number or the write order breaks the match with the remote side.
    zzb(2, parcel);
  }

  @Override
  public final void zza(IObjectWrapper iObjectWrapper, zzdzg listener) throws RemoteException {
    Parcel parcel = zzbe();
    zzew.zza(parcel, iObjectWrapper);
    zzew.zza(parcel, listener);
    zzb(1, parcel);
  }

  @Override
  public final void zza(String str, long j, Bundle bundle) throws RemoteException {
    Parcel parcel = zzbe();
    parcel.writeString(str);
    parcel.writeLong(j);
    zzew.zza(parcel, bundle);
    zzb(7, parcel);
  }

  @Override
  public final void zzae(IObjectWrapper iObjectWrapper) throws RemoteException {
    Parcel parcel = zzbe();
    zzew.zza(parcel, iObjectWrapper);
    zzb(4, parcel);
  }

  @Override
  public final void zzaf(IObjectWrapper iObjectWrapper) throws RemoteException {
    Parcel parcel = zzbe();
    zzew.zza(parcel, iObjectWrapper);
    zzb(5, parcel);
  }

  @Override
  public final boolean zzbsn() throws RemoteException {
    // The boolean is read from the reply before the reply Parcel is recycled, because it cannot be
    // read after recycling.
    Parcel reply = zza(9, zzbe());
    boolean result = zzew.zza(reply);
    reply.recycle();
    return result;
  }

  @Override
  public final void zzcj(boolean z) throws RemoteException {
    Parcel parcel = zzbe();
    zzew.zza(parcel, z);
    zzb(8, parcel);
  }

  @Override
  public final void zzpf(String str) throws RemoteException {
    Parcel parcel = zzbe();
    parcel.writeString(str);
    zzb(6, parcel);
  }
}
