// Stand-in for Google Play services' GcmTaskService (com.google.android.gms.gcm), written from
// its callers: a service whose onRunTask is run by GcmNetworkManager for each scheduled task.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    /**
     * Runs one task on a background thread.
     */
    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void attach(Context base) {
        attachBaseContext(base);
    }
}
