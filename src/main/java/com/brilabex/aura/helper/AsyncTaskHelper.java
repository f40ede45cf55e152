package com.brilabex.aura.helper;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Starts AsyncTasks on the thread pool, so they run side by side instead of one after another.
 */
public class AsyncTaskHelper {

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(Executor executor, AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(executor, params);
    }
}
