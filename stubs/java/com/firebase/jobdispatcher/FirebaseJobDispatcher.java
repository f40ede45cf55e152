// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (com.firebase.jobdispatcher),
// written from its callers: a scheduled job runs through the app's own JobService. When the
// trigger's window opens (a delayed message on the main looper) the service is created on the
// application context and onStartJob runs on the main thread; a recurring job is then scheduled
// again. Constraints are not waited for.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private static final String TAG = "FirebaseJobDispatcher";

    // Pending jobs by tag, per application
    private static final Map<Context, Map<String, Runnable>> sPending = new WeakHashMap<>();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mContext = driver.getContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(final Job job) {
        synchronized (sPending) {
            Map<String, Runnable> pending = sPending.get(mContext);
            if (pending == null) {
                pending = new HashMap<>();
                sPending.put(mContext, pending);
            }
            Runnable current = pending.get(job.getTag());
            if (current != null) {
                if (!job.shouldReplaceCurrent()) {
                    return SCHEDULE_RESULT_SUCCESS;
                }
                mHandler.removeCallbacks(current);
            }
            final Map<String, Runnable> jobs = pending;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (sPending) {
                        jobs.remove(job.getTag());
                    }
                    runJob(job);
                    if (job.isRecurring()) {
                        schedule(job);
                    }
                }
            };
            pending.put(job.getTag(), run);
            mHandler.postDelayed(run, TimeUnit.SECONDS.toMillis(job.getTrigger().getWindowStart()));
        }
        return SCHEDULE_RESULT_SUCCESS;
    }

    private void runJob(Job job) {
        try {
            JobService service = job.getService().newInstance();
            service.attach(mContext);
            service.onCreate();
            service.onStartJob(job);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "Can't create " + job.getService().getName(), e);
        }
    }
}
