// Stand-in for Google Play services' GcmNetworkManager (com.google.android.gms.gcm), written from
// its callers: a scheduled task runs through the app's own GcmTaskService. When the task's window
// opens (a delayed message on the main looper), the service is created on the application context
// and its onRunTask runs on a background thread; RESULT_RESCHEDULE schedules the task again.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static final String TAG = "GcmNetworkManager";

    private static GcmNetworkManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Pending tasks by service and tag
    private final Map<String, Runnable> mPending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        mContext = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new GcmNetworkManager(appContext);
        }
        return sInstance;
    }

    public synchronized void schedule(final OneoffTask task) {
        final String key = task.getService().getName() + "/" + task.getTag();
        Runnable pending = mPending.get(key);
        if (pending != null) {
            if (!task.isUpdateCurrent()) {
                return;
            }
            mHandler.removeCallbacks(pending);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    mPending.remove(key);
                }
                new Thread(() -> runTask(task), "gcm-task-" + task.getTag()).start();
            }
        };
        mPending.put(key, run);
        mHandler.postDelayed(run, TimeUnit.SECONDS.toMillis(task.getWindowStart()));
    }

    private void runTask(OneoffTask task) {
        int result;
        try {
            GcmTaskService service = task.getService().newInstance();
            service.attach(mContext);
            service.onCreate();
            try {
                result = service.onRunTask(new TaskParams(task.getTag()));
            } finally {
                service.onDestroy();
            }
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Can't create " + task.getService().getName(), e);
            return;
        }
        if (result == RESULT_RESCHEDULE) {
            schedule(task);
        }
    }
}
