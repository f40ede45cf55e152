package com.brilabex.aura;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.brilabex.aura.clazz.LocationInfo;
import com.brilabex.aura.clazz.SatelliteInfoArray;
import com.brilabex.aura.feature.ActivityListener;
import com.brilabex.aura.feature.ResultListener;
import com.brilabex.aura.feature.gps.LowGpsFeature;
import com.brilabex.aura.feature.net.LowNetFeature;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's main object: it starts the engine for the activity, owns the platform features the
 * engine reads (GPS and sensors, network), follows the activity's lifecycle and hands activity
 * results to the listeners registered for their request codes. There is none before the first
 * activity is created.
 */
public class BrilabexMain {

    /**
     * The platform features of the engine.
     */
    public static class Feature {
        private final LowGpsFeature mGpsFeature;
        private final LowNetFeature mNetFeature;

        Feature(Context context) {
            mGpsFeature = new LowGpsFeature(context, new Handler(Looper.getMainLooper()));
            mNetFeature = new LowNetFeature(context);
        }

        public LowGpsFeature getGpsFeature() {
            return mGpsFeature;
        }

        public LowNetFeature getNetFeature() {
            return mNetFeature;
        }
    }

    private static volatile BrilabexMain sInstance;

    private final Feature mFeature;
    private final SparseArray<ResultListener> mResultListeners = new SparseArray<>();

    private BrilabexMain(Context context) {
        mFeature = new Feature(context);
    }

    public static BrilabexMain getInstance() {
        return sInstance;
    }

    /**
     * Makes the main object for the activity and starts the engine; a main object left by an
     * earlier activity is destroyed first. The engine reports the end of its start through
     * BrilabexHelper.onInitCoreDone.
     */
    public static synchronized BrilabexMain create(Activity activity) {
        if (sInstance != null) {
            sInstance.onDestroy();
        }

        final Context context = activity.getApplicationContext();
        final BrilabexMain main = new BrilabexMain(context);
        sInstance = main;

        BrilabexHelper.onCoreStarting();
        final String dataPath = BrilabexPreferences.getDataDirPath(context);
        ObjectHandler.post(() -> Init(dataPath));
        return main;
    }

    public Feature getFeature() {
        return mFeature;
    }

    // Activity lifecycle

    public void onCreate() {
        getActivityListener().onCreate();
    }

    public void onStart() {
        getActivityListener().onStart();
    }

    public void onResume() {
        getActivityListener().onResume();
    }

    public void onPause() {
        getActivityListener().onPause();
    }

    public void onStop() {
        getActivityListener().onStop();
    }

    /**
     * Ends the features and the engine; getInstance gives null afterwards.
     */
    public void onDestroy() {
        getActivityListener().onDestroy();
        synchronized (BrilabexMain.class) {
            if (sInstance == this) {
                sInstance = null;
                ObjectHandler.post(() -> Destroy());
            }
        }
    }

    private ActivityListener getActivityListener() {
        return mFeature.getGpsFeature();
    }

    // Activity results

    public void addResultListener(int requestCode, ResultListener listener) {
        synchronized (mResultListeners) {
            mResultListeners.put(requestCode, listener);
        }
    }

    public void removeResultListener(int requestCode) {
        synchronized (mResultListeners) {
            mResultListeners.remove(requestCode);
        }
    }

    /**
     * Hands the result to the listener registered for its request code; false when there is none.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        final ResultListener listener;
        synchronized (mResultListeners) {
            listener = mResultListeners.get(requestCode);
        }
        if (listener == null) {
            return false;
        }
        listener.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    // Engine

    private static native void Init(String dataPath);

    private static native void Destroy();

    private static native boolean IsRunning();

    /**
     * Whether the engine has started and not been ended.
     */
    public boolean GetIsRunning() {
        return new ObjectHandler<Boolean>(() -> IsRunning()).execute().get(false);
    }

    private static native void SetLocation(LocationInfo locationInfo);

    public void GpsSetData(final LocationInfo locationInfo) {
        ObjectHandler.post(() -> SetLocation(locationInfo));
    }

    private static native void SetSatellites(SatelliteInfoArray satellites);

    public void GpsSetSatellites(final SatelliteInfoArray satellites) {
        ObjectHandler.post(() -> SetSatellites(satellites));
    }

    private static native void SetGpsStatus(int status);

    /**
     * 0 out of service, 1 enabled or searching, 2 available.
     */
    public void GpsSetStatus(final int status) {
        ObjectHandler.post(() -> SetGpsStatus(status));
    }

    private static native void SetGpsEnabled(boolean enabled);

    public void OnGpsStatus(final boolean enabled) {
        ObjectHandler.post(() -> SetGpsEnabled(enabled));
    }

    private static native void SetCompassHeading(float heading, int accuracy);

    /**
     * The accuracy is the heading's error in degrees.
     */
    public void GpsSetCompassHeading(final float heading, final int accuracy) {
        ObjectHandler.post(() -> SetCompassHeading(heading, accuracy));
    }

    private static native void SetAcceleration(float x, float y, float z);

    /**
     * In g.
     */
    public void AccSetData(final float x, final float y, final float z) {
        ObjectHandler.post(() -> SetAcceleration(x, y, z));
    }

    private static native void OpenStore(String productId, int openMode, String source);

    /**
     * Opens the engine's store: the product (an empty id for the whole store), how to open it,
     * and what opened it, for the engine's tracking.
     */
    public void OpenMyBrilabex(final String productId, final int openMode, final String source) {
        ObjectHandler.post(() -> OpenStore(productId, openMode, source));
    }
}
