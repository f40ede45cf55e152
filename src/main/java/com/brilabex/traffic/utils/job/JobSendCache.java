package com.brilabex.traffic.utils.job;

import android.location.Location;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.QueryObservable;
import com.squareup.sqlbrite2.SqlBrite;
import com.brilabex.traffic.signal.data.SignalInfoEntity;
import com.brilabex.traffic.signal.database.LocationDeserializer;
import com.brilabex.traffic.signal.database.LocationSerializer;
import com.brilabex.traffic.signal.database.SignalDbHelper;
import com.brilabex.traffic.signal.sender.SignalSender;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Background job responsible to send cached signals after network connection is available.
 */
public class JobSendCache extends JobService {

    public static final String JOB_SEND_CACHE_TAG = "JobSendCache";

    @Override
    public boolean onStartJob(final JobParameters job) {
        final SqlBrite sqlBrite = new SqlBrite.Builder().build();
        final BriteDatabase db = sqlBrite.wrapDatabaseHelper(new SignalDbHelper(this),
                Schedulers.io());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Location.class, new LocationSerializer());
        gsonBuilder.registerTypeAdapter(Location.class, new LocationDeserializer());
        final Gson gson = gsonBuilder.create();

        // Same one-week cutoff in seconds as the cleanup job, so sent and deleted windows line up.
        final long oneWeekAgo = System.currentTimeMillis() / 1000 -
                TimeUnit.SECONDS.convert(7, TimeUnit.DAYS);
        final long[] lastReadId = {0};
        // The cutoff is concatenated as a number, so the query stays free of user-supplied text.
        final QueryObservable query = db.createQuery(
                "signal",
                "SELECT _id, data FROM signal WHERE timestamp > " +
                        String.valueOf(oneWeekAgo));

        Observable<List<SignalInfoEntity>> cachedDataObservable = query
                .mapToList(cursor -> {
                    lastReadId[0] = Math.max(lastReadId[0],
                            cursor.getLong(cursor.getColumnIndex("_id")));
                    String str = cursor.getString(
                            cursor.getColumnIndex("data"));
                    return gson.fromJson(str, SignalInfoEntity.class);

                }).doOnNext(
                        signalInfoEntities -> {
                    // Deletes the rows up to the last one read once a non-empty batch is mapped;
                    // rows inserted since the query stay to be sent, and an empty result
                    // leaves the table untouched.
                    if (!signalInfoEntities.isEmpty()) {
                        db.delete("signal", "_id <= ?", String.valueOf(lastReadId[0]));
                    }
                });
        // Flattens each batch so the sender receives one entity at a time.
        Observable<SignalInfoEntity> entity = cachedDataObservable.flatMapIterable(x -> x);

        SignalSender.subscribeTo(entity, this, null);

        // Returns immediately; sending proceeds asynchronously through the subscription rather
        // than inside the job.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {
        return true;
    }

    /**
     * Creates background job for sending cached signal data to server.
     *
     * @param dispatcher Firebase job dispatcher.
     *
     * @return Newly created background job.
     */
    public static Job createJob(final FirebaseJobDispatcher dispatcher) {
        return dispatcher.newJobBuilder()
                .setService(JobSendCache.class)
                .setTag(JOB_SEND_CACHE_TAG)
                .setRecurring(true)
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setConstraints(Constraint.ON_UNMETERED_NETWORK)
                .setLifetime(Lifetime.FOREVER)

                // Run this job only when an unmetered network is available.
                .setTrigger(Trigger.executionWindow(
                        (int) TimeUnit.DAYS.toSeconds(1), // fires between 1 and
                        (int) TimeUnit.DAYS.toSeconds(2))) // 2 days from now
                .build();
    }
}
