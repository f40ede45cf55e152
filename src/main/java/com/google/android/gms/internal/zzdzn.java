package com.google.android.gms.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.crash.FirebaseCrash;

import java.util.concurrent.ExecutorService;

/**
 * Forwards analytics events to crash reporting. For each event with a non-null origin other than
 * "crash", it submits a zzdzb task carrying the name, bundle and timestamp to the executor.
 */
final class zzdzn implements AppMeasurement.OnEventListener {
  private final ExecutorService zzmja;
  private final FirebaseCrash.zza zzmiu;
  private final Context mContext;

  public zzdzn(Context context, ExecutorService executorService, FirebaseCrash.zza crash) {
    this.mContext = context.getApplicationContext();
    this.zzmja = executorService;
    this.zzmiu = crash;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle bundle, long date) {
    // Events with a "crash" origin are skipped so they are not forwarded again. Nothing is sent
    // when crash is null.
    if (origin != null && !origin.equals("crash") && zzmiu != null) {
      zzmja.submit(new zzdzb(mContext, zzmiu, name, date, bundle));
    }
  }
}
