package com.brilabex.aura.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on the single core thread, where every native call is made. Posted work runs in the
 * order it was posted; execute() waits for the value, execute(listener) hands it back on the main
 * thread. Work started from the core thread itself runs at once, so nested calls can't deadlock.
 */
public class ObjectHandler<T> {

    private static final String TAG = "ObjectHandler";

    public interface Callback<T> {
        T getMethod();
    }

    public interface VoidCallback {
        void getMethod();
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private static volatile Thread sCoreThread;

    private static final ExecutorService sCoreExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BrilabexCore");
            thread.setDaemon(true);
            sCoreThread = thread;
            return thread;
        }
    });

    private final Callback<T> mCallback;
    private volatile T mValue;
    private volatile boolean mHasValue;

    public ObjectHandler(Callback<T> callback) {
        mCallback = callback;
    }

    public static boolean isCoreThread() {
        return Thread.currentThread() == sCoreThread;
    }

    /**
     * Runs the callback on the core thread and waits for it; the value is then read with get or
     * getValue.
     */
    public ObjectHandler<T> execute() {
        postAndWait(new VoidCallback() {
            @Override
            public void getMethod() {
                run();
            }
        });
        return this;
    }

    /**
     * Runs the callback on the core thread and hands its value to the listener on the main thread.
     */
    public void execute(final ResultListener<T> listener) {
        post(new VoidCallback() {
            @Override
            public void getMethod() {
                run();
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(mValue);
                        }
                    });
                }
            }
        });
    }

    /**
     * The value, or defaultValue when the callback failed or gave null.
     */
    public T get(T defaultValue) {
        return (mHasValue && mValue != null) ? mValue : defaultValue;
    }

    public T getValue() {
        return mValue;
    }

    private void run() {
        try {
            mValue = mCallback.getMethod();
            mHasValue = true;
        } catch (Throwable t) {
            Log.e(TAG, "core call failed", t);
            CrashlyticsHelper.logException(TAG, "execute", t);
        }
    }

    public static void post(final VoidCallback callback) {
        sCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {
                invoke(callback);
            }
        });
    }

    /**
     * Returns once the callback has run on the core thread.
     */
    public static void postAndWait(final VoidCallback callback) {
        if (isCoreThread()) {
            invoke(callback);
            return;
        }

        final CountDownLatch done = new CountDownLatch(1);
        sCoreExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    invoke(callback);
                } finally {
                    done.countDown();
                }
            }
        });

        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private static void invoke(VoidCallback callback) {
        try {
            callback.getMethod();
        } catch (Throwable t) {
            Log.e(TAG, "core call failed", t);
            CrashlyticsHelper.logException(TAG, "post", t);
        }
    }
}
