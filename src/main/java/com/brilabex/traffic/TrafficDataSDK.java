package com.brilabex.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * You can use this class to initialize {@link TrafficDataSDK} in the application.
 *
 * Traffic Data SDK was designed for working in Background and Foreground mode.
 *
 * You can use Background mode by calling this class in {@link Application#onCreate()}
 *
 * <pre class="prettyprint">
 * public class MyApplication extends Application {
 *
 *     &commat;Override
 *     public void onCreate() {
 *         super.onCreate();
 *
 *         TrafficDataSDK.initialize(this);
 *     }
 * }
 * </pre>
 *
 * For information how to use Foreground mode check {@link #setForegroundModeForActivity(Class)}.
 */
public final class TrafficDataSDK {

	/**
	 * One SDK instance per process; it is replaced when initialized with another application
	 * context.
	 */
	private static SDKBase sInstance = null;

	private TrafficDataSDK() {
		// TrafficDataSDK cannot be instantiated.
	}

    @Retention(RetentionPolicy.CLASS)
    public @interface RunningMode {
	    /** Running mode active only when foreground activity is active */
	    int FOREGROUND_ONLY = 1;
	    /** Runs always */
	    int ALWAYS = 0;
    }

    /**
     * <p>Initializes the SDK for background or foreground data collection and sending.</p>
     * <p>If the SDK is already initialized with the same application context, the current
     * instance is kept; otherwise the previous instance is stopped and a new one is created.</p>
     * @param context Any application or activity {@link Context}
     * @return {@link RunningMode} value, {@link RunningMode#ALWAYS} for running always, {@link RunningMode#FOREGROUND_ONLY}
     * if set foreground activity
     */
    @RunningMode
	public static int initialize(Context context) {
    	if (sInstance != null) {
			Context ctx = sInstance.getContext();
	    	// A dead weak reference (null context) keeps the old instance; the running mode is
	    	// returned without creating a new one.
	    	if (ctx != null && ctx != context.getApplicationContext()) {
				stop();
			} else {
				// Null or empty foreground class means background mode.
				return TextUtils.isEmpty(sInstance.mForegroundActivityClass) ? RunningMode.ALWAYS : RunningMode.FOREGROUND_ONLY;
			}
		}
		sInstance = new TrafficDataSDKImpl(context);
		return TextUtils.isEmpty(sInstance.mForegroundActivityClass) ? RunningMode.ALWAYS : RunningMode.FOREGROUND_ONLY;
	}

	/**
	 * Stops Traffic Data Collection in background.
	 */
	public static void stop() {
		if (sInstance != null) {
			Context context = sInstance.getContext();
			if (context != null) {
				sInstance.stopInternal(context);
			}
		}
		// Cleared even if the context was collected and stopInternal could not run.
		sInstance = null;
	}

    /**
     * Use this method to set the foreground activity class. In foreground mode the collection
     * is started only when an activity of this class is created or resumed and is stopped when it
     * is paused. Passing null switches back to background mode.
     * <p>
     * The configuration is saved into application preferences.
     * </p>
     *
	 * @param clazz {@link Activity} class
	 * @return true if {@link TrafficDataSDK} is initialized and the mode was set
	 */
    public static boolean setForegroundModeForActivity(Class<? extends Activity> clazz) {
    	if (sInstance != null) {
			// Also saved in preferences, so the mode applies at the next initialization.
			sInstance.setForegroundMode(clazz);
    		return true;
		}
		return false;
	}

	/**
	 * @param activity {@link Activity} instance or null
	 * @return true if {@link TrafficDataSDK} is initialized and the mode was set
	 * @see #setForegroundModeForActivity(Class)
	 */
    public static boolean setForegroundModeForActivity(Activity activity) {
		return setForegroundModeForActivity(activity != null ? activity.getClass() : null);
	}

    /**
     * Binds {@link TrafficDataCollectionService}
     * @param context context used for bind
     * @param connection {@link ServiceConnection} implementation to receive state change callbacks
     * @return result of {@link Context#bindService(Intent, ServiceConnection, int)}
     */
    public static boolean bind(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, TrafficDataCollectionService.class);
        // Below API 14 no bind flags are used, so the service is not auto-created by this call.
        return context.bindService(intent, connection, Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Context.BIND_ADJUST_WITH_ACTIVITY : 0);
    }
}
