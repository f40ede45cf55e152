/*
 * Holds one message and, when run against the crash API, passes it to that API's log call,
 * reporting "Failed to log message" as its error text.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.firebase.crash.FirebaseCrash;

public final class zzdzd extends zzdza {
  private final String zzmiv;

  public zzdzd(Context context, FirebaseCrash.zza crash, String message) {
    super(context, crash);
    this.zzmiv = message;
  }

  @Override
  protected final String getErrorMessage() {
    return "Failed to log message";
  }

  @Override
  protected final void zzd(zzdzi api) throws RemoteException {
    api.log(zzmiv);
  }
}
