/*
 * Process-wide singleton that loads the crash module through DynamiteModule, preferring the remote
 * copy, and returns a handle to its crash API. zzcg must set the context before zzbss is called,
 * because the load uses mContext.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamite.DynamiteModule;

public final class zzdzk {
  private static zzdzk zzmiz;
  private Context mContext;

  private zzdzk() {
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized zzdzk zzbsr() {
    if (zzmiz == null) {
      zzmiz = new zzdzk();
    }
    return zzmiz;
  }

  /**
   * Returns null when the module gives no binder. A load failure is added to DropBox and rethrown
   * as zzdzm.
   */
  public final zzdzi zzbss() throws zzdzm {
    zzdzi crashApi;
    try {
      DynamiteModule module = DynamiteModule.load(mContext, DynamiteModule.PREFER_REMOTE,
          "com.google.android.gms.crash");
      com.google.android.gms.common.internal.Preconditions.checkNotNull(module);
      IBinder binder = module.instantiate("com.google.firebase.crash.internal.api.FirebaseCrashApiImpl");
      if (binder == null) {
        crashApi = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.google.firebase.crash.internal.IFirebaseCrashApi");
        // A binder in the same process returns its implementation directly. Any other binder is
        // wrapped in a zzdzj proxy.
        crashApi = !(localInterface instanceof zzdzi) ? new zzdzj(binder)
            : (zzdzi) localInterface;
      }
      return crashApi;
    } catch (DynamiteModule.LoadingException e) {
      com.google.android.gms.common.util.CrashUtils.addDynamiteErrorToDropBox(mContext, e);
      throw new zzdzm(e);
    }
  }

  public final void zzcg(Context context) {
    mContext = context;
  }
}
