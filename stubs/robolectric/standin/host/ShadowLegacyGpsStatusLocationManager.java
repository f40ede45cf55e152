package standin.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Host fix: Android keeps the legacy GPS status listener API for apps that target Android R or
 * lower (this app targets 28) and blocks it only above; Robolectric blocks it on every app from
 * SDK 31. This lets the listener be added and removed as Android does for the app's target SDK;
 * all else is Robolectric's location manager.
 */
@Implements(LocationManager.class)
public class ShadowLegacyGpsStatusLocationManager extends ShadowLocationManager {

    private static final int R = 30;

    private final Set<GpsStatus.Listener> mGpsStatusListeners = new HashSet<>();

    private static void checkAllowed() {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > R) {
            throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
        }
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        checkAllowed();
        synchronized (mGpsStatusListeners) {
            mGpsStatusListeners.add(listener);
        }
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        checkAllowed();
        synchronized (mGpsStatusListeners) {
            mGpsStatusListeners.remove(listener);
        }
    }
}
