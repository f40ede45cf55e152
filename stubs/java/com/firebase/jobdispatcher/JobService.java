// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher), written from its
// callers: a service whose onStartJob is run by FirebaseJobDispatcher for each scheduled job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * Runs on the main thread. Returns whether work is still going on.
     */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void attach(Context base) {
        attachBaseContext(base);
    }
}
