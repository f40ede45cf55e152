/*
 * Deletes cached signal rows older than a week from the local database as a recurring job.
 * createJob builds the schedule, and the dispatcher then calls onStartJob, which does all of its
 * work synchronously and closes the database before returning.
 */
package com.brilabex.traffic.utils.job;

import android.annotation.SuppressLint;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;
import com.brilabex.traffic.signal.database.SignalDbHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Background job responsible to delete old signal cache from database.
 */
public class JobCleanCache extends JobService {

    /**
     * Tag that identifies this job to the dispatcher; because replace-current is off, scheduling
     * again under this tag keeps the job already scheduled.
     */
    public static final String JOB_CLEAN_CACHE_TAG = "JobCleanCache";

    @Override
    @SuppressLint("WrongThread") //false positive
    public boolean onStartJob(final JobParameters job) {
        // Cutoff in seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000 s, minus 604,800 s
        // for seven days, giving 1,699,395,200 to compare against the timestamp column.
        final long oneWeekAgo = System.currentTimeMillis() / 1000 -
                TimeUnit.SECONDS.convert(7, TimeUnit.DAYS);

        final SqlBrite sqlBrite = new SqlBrite.Builder().build();
        final BriteDatabase db = sqlBrite.wrapDatabaseHelper(new SignalDbHelper(this),
                Schedulers.io());
        // The delete runs at once rather than on the io scheduler, and a row whose timestamp
        // equals the cutoff is kept.
        db.delete("signal",
                "timestamp < ?",
                String.valueOf(oneWeekAgo));
        db.close();

        // False tells the dispatcher that no work continues in the background after this returns.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {
        // True asks the dispatcher to reschedule the job if it is stopped before it finishes.
        return true;
    }

    /**
     * Creates background job for deleting cache old records from database.
     *
     * @param dispatcher Firebase job dispatcher.
     *
     * @return Newly created background job.
     */
    public static Job createJob(final FirebaseJobDispatcher dispatcher) {
        // Recurring, kept across reboots and run only while the device is idle; failed runs are
        // retried with linear backoff.
        return dispatcher.newJobBuilder()
                .setService(JobCleanCache.class)
                .setTag(JOB_CLEAN_CACHE_TAG)
                .setRecurring(true)
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(Constraint.DEVICE_IDLE)
                .setLifetime(Lifetime.FOREVER)

                .setTrigger(Trigger.executionWindow(
                        (int) TimeUnit.DAYS.toSeconds(7), // fires between 7 and
                        (int) TimeUnit.DAYS.toSeconds(14))) // 14 days from now
                .build();
    }
}
