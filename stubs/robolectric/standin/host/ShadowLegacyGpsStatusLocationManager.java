package standin.host;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Host fix: Android keeps the legacy GPS status listener API for apps that target Android R or
 * lower (this app targets 28) and blocks it only above; Robolectric blocks it on every app from
 * SDK 31. This lets the listener be added and removed as Android does for the app's target SDK,
 * hears a simulated GNSS status as Android passes it on (satellite status, start), on the main
 * looper, and getGpsStatus gives the last one; all else is Robolectric's location manager.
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

    private GnssStatus mGnssStatus;

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        checkAllowed();
        final GnssStatus gnssStatus = mGnssStatus != null ? mGnssStatus : new GnssStatus.Builder().build();
        if (status == null) {
            return GpsStatus.create(gnssStatus, 0);
        }
        ReflectionHelpers.callInstanceMethod(status, "setStatus",
                ReflectionHelpers.ClassParameter.from(GnssStatus.class, gnssStatus),
                ReflectionHelpers.ClassParameter.from(int.class, 0));
        return status;
    }

    @Override
    public void simulateGnssStatusStarted() {
        super.simulateGnssStatusStarted();
        notifyGpsStatusListeners(GpsStatus.GPS_EVENT_STARTED);
    }

    @Override
    public void simulateGnssStatus(GnssStatus status) {
        mGnssStatus = status;
        super.simulateGnssStatus(status);
        notifyGpsStatusListeners(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
    }

    private void notifyGpsStatusListeners(final int event) {
        final List<GpsStatus.Listener> listeners;
        synchronized (mGpsStatusListeners) {
            listeners = new ArrayList<>(mGpsStatusListeners);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final GpsStatus.Listener listener : listeners) {
            handler.post(() -> listener.onGpsStatusChanged(event));
        }
    }
}
