package com.brilabex.traffic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base of the SDK singleton. Subclasses override the start, stop and callback hooks; this class
 * decides when they run, from the saved foreground activity class and the activity lifecycle.
 */
class SDKBase {

    private static final String FOREGROUND_ACTIVITY_CLASS_KEY = "foregroundActivityClass";
    private static final String TAG = "SDKService";
    private static final long WINDOW_END_DELAY_IN_SECONDS = 60L;
    private static final long WINDOW_START_DELAY_IN_SECONDS = 0L;

    /**
     * Weak so the SDK never keeps the application context alive; getContext() may return null, and
     * always does when constructed with a null context.
     */
    private final WeakReference<Context> mContextRef;
    // Class name of the activity the SDK runs with in foreground mode, null in background mode
    String mForegroundActivityClass;


    SDKBase(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            mContextRef = new WeakReference<>(appContext);

            // Passes the original context rather than the application one, because
            // initializeInternal needs to know whether it was called from an Activity.
            initializeInternal(context);
            registerHeartbeatTask();
        } else {
            mContextRef = new WeakReference<>(null);
        }
    }

    private void initializeInternal(Context context) {

        boolean fromActivity = context instanceof Activity;
        // Throws ClassCastException if the application context is not an Application subclass.
        Application application = (Application) context.getApplicationContext();
        // Foreground mode survives restarts: it is read back from preferences saved by
        // setForegroundMode.
        mForegroundActivityClass = getForegroundActivityClass(application);
        final boolean foregroundMode = mForegroundActivityClass != null;

        // Cases
        // 1. Background mode from Activity - start
        // 2. Background mode from Application - start
        // 3. ForegroundMode Activity starting FGM activity - start
        // 4. ForegroundMode Activity starting other activity - just register callback
        // 5. ForegroundMode Application - just register callback

        if (!foregroundMode) {
            // not foreground mode - start
            startFromApplication(application);
            // Background mode from an Activity: the activity is already created, so the lifecycle
            // callback will not see its onActivityCreated and it has to be started here.
            if (fromActivity) {
                startFromActivity((Activity) context);
            }
        } else {
            // foreground mode, we should start only if current activity is ours, whatever context we have
            if (fromActivity && context.getClass().getName().equals(mForegroundActivityClass)) {
                // Started here only when the calling activity is the saved foreground class; any
                // other activity or the Application waits for the lifecycle callback.
                startFromApplication(application);
                startFromActivity((Activity) context);
            }
        }
        // After that, start listening for foreground activity
        if (!registerActivityLifecycleCallback(application)) {
            // Without lifecycle callbacks, foreground mode or an Activity start already did what
            // it could; only a plain Application start in background mode is left with nothing
            // started for an activity.
            if (!foregroundMode && !fromActivity) {
                // failed to register callback while started neither from an Activity nor in foreground mode
                onActivityLifecycleCallbackFailed(application);
            }
        }
    }

    protected void startFromApplication(Application application) {
    }

    void setForegroundMode(Class<? extends Activity> clazz) {
        // Null switches back to background mode and is saved as null too.
        mForegroundActivityClass = clazz != null ? clazz.getName() : null;
        saveForegroundActivity(getContext(), mForegroundActivityClass);
    }

    protected void startFromActivity(Activity activity) {
    }

    protected void onActivityLifecycleCallbackFailed(Context context) {
    }

    Context getContext() {
        return mContextRef.get();
    }

    /**
     * Returns false below API 14, where lifecycle callbacks are not available.
     */
    private boolean registerActivityLifecycleCallback(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Ensures creation-driven start happens once per registered callback, even when
                // several activities are created.
                private boolean mStarted = false;
                private boolean mPaused = false;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    boolean foregroundMode = mForegroundActivityClass != null;
                    // In background mode the first created activity starts collection; in
                    // foreground mode only the configured class does.
                    if (!mStarted && (!foregroundMode || activity.getClass().getName().equals(
                            mForegroundActivityClass))) {
                        mStarted = true;
                        // In background mode startFromApplication already ran during
                        // initialization, so only foreground mode needs it here.
                        if (foregroundMode) {
                            startFromApplication((Application) activity.getApplicationContext());
                        }
                        startFromActivity(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resume restarts only after a pause of the foreground activity; the first
                    // resume after creation is covered by onActivityCreated.
                    if (mPaused) {
                        if (activity.getClass().getName().equals(mForegroundActivityClass)) {
                            mPaused = false;
                            startFromApplication((Application) activity.getApplicationContext());
                            startFromActivity(activity);
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // In background mode mForegroundActivityClass is null, so equals is always
                    // false and pausing never stops collection.
                    if (activity.getClass().getName().equals(mForegroundActivityClass)) {
                        mPaused = true;
                        stopInternal(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
            return true;
        }
        return false;
    }

    private void saveForegroundActivity(Context context, String className) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // apply() writes asynchronously; a process killed right after may lose the change.
            preferences.edit().putString(FOREGROUND_ACTIVITY_CLASS_KEY, className).apply();
        }
    }

    private String getForegroundActivityClass(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return preferences.getString(FOREGROUND_ACTIVITY_CLASS_KEY, null);
        }
        return null;
    }

    private SharedPreferences getPreferences(Context context) {
        if (context != null) {
            return context.getSharedPreferences("TrafficDataSDK", Context.MODE_PRIVATE);
        }
        return null;
    }

    void stopInternal(Context context) {
    }

    private void registerCacheTasks() {
    }

    private void registerHeartbeatTask() {
    }

    private boolean registerSnapshotTask(Context context) {
        return false;
    }

    @SuppressLint("ApplySharedPref")
    private void unregisterAppUsagePeriodTask(Context context) {
    }
}
