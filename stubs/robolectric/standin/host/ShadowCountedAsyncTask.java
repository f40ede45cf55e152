package standin.host;

import android.os.AsyncTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/**
 * Host help for tests: AsyncTask as Robolectric runs it with the paused looper (the background
 * work on the executor the app names, real threads; the result posted to the main looper), with
 * the background work counted, so a test can wait until it is done (awaitBackgroundWork) before it
 * runs the main looper, which then hands the results over. Robolectric's own executors give no
 * such wait: a task handed to AsyncTask's pool is for a moment neither queued nor active.
 */
@Implements(AsyncTask.class)
public class ShadowCountedAsyncTask<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {

    private static final long TIMEOUT_MILLIS = 10000;

    private static final Object LOCK = new Object();
    private static int sRunning;

    @Implementation
    @Override
    protected AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        return super.executeOnExecutor(counted(executor), params);
    }

    @Implementation
    protected static void execute(Runnable runnable) {
        counted(ReflectionHelpers.<Executor>getStaticField(AsyncTask.class, "sDefaultExecutor")).execute(runnable);
    }

    private static Executor counted(final Executor executor) {
        return work -> {
            synchronized (LOCK) {
                sRunning++;
            }
            try {
                executor.execute(() -> {
                    try {
                        work.run();
                    } finally {
                        finished();
                    }
                });
            } catch (RuntimeException e) {
                finished();
                throw e;
            }
        };
    }

    private static void finished() {
        synchronized (LOCK) {
            sRunning--;
            LOCK.notifyAll();
        }
    }

    /**
     * Waits until the background work of every AsyncTask started so far has run; the results are
     * then on the main looper.
     */
    public static void awaitBackgroundWork() {
        final long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        synchronized (LOCK) {
            while (sRunning > 0) {
                final long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError(sRunning + " AsyncTask(s) still running after " + TIMEOUT_MILLIS + " ms");
                }
                try {
                    LOCK.wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
