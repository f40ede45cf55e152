/*
 * Receives location fixes, provider and GPS status changes and sensor readings, and passes them on
 * to the BrilabexMain singleton; each callback does nothing when no instance exists. A GPS fix is
 * forwarded at once, stops the coarse repeat thread and marks GPS as present for five seconds. A
 * network or fused fix is forwarded only when no GPS fix is that fresh, no route blocks it and its
 * accuracy is within 40 metres; it then starts a RepeatingThread whose onNegative step re-sends
 * the last position and moves its time forward by 1000 ms. Registered BrilabexLocationListeners
 * receive every GPS fix and every accepted coarse fix, and each decides whether it stays
 * registered.
 */
package com.brilabex.aura.feature.gps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.clazz.LocationInfo;
import com.brilabex.aura.clazz.SatelliteInfo;
import com.brilabex.aura.clazz.SatelliteInfoArray;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.RepeatingThread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives platform location, GPS status and sensor callbacks and forwards them to BrilabexMain. GPS
 * fixes take precedence over network and fused fixes.
 */
@SuppressWarnings("deprecation")
public class LocationService implements SensorEventListener, GpsStatus.Listener, LocationListener {

    /**
     * Null until the first accepted coarse fix and again after destroy(); it is replaced only once
     * it reports finished.
     */
    private RepeatingThread mCoarseProvidersThread = null;
    private LocationManager mLocationManager = null;
    /**
     * Set by a GPS fix or an AVAILABLE status for gps; cleared in onLocationChanged when the last
     * GPS fix is more than 5000 ms old.
     */
    private boolean mHasGps = false;
    private boolean mHasRoute = false;
    /**
     * Shared with the coarse thread, which re-sends this object and changes its time in place.
     */
    private Location mLastValidPosition = null;
    /**
     * Wall-clock milliseconds of the latest network or fused fix; the coarse thread stops
     * re-sending after 60000 ms.
     */
    private long mLastCoarseTime;
    private long mLastGPSTime;
    /**
     * Kept between satellite events so getGpsStatus can refill it instead of returning a new
     * object.
     */
    private GpsStatus mGpsStatus;
    private long mLastSatelliteTime;

    /**
     * Every access synchronizes on the list itself.
     */
    private final List<BrilabexLocationListener> mBrilabexLocationListeners = new LinkedList<>();

    public LocationService(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            BrilabexMain brilabexMain = BrilabexMain.getInstance();
            if (brilabexMain != null) {
                // Example: last GPS fix at t=10000 and this callback at t=15001 gives 5001 > 5000,
                // so GPS counts as lost before the provider is checked; a GPS fix in this call
                // sets it again.
                if ((System.currentTimeMillis() - mLastGPSTime) > 5000) {
                    mHasGps = false;
                }

                // Provider names are lower-cased first, so any casing of gps, network or fused
                // matches; other providers are ignored.
                switch (location.getProvider().toLowerCase()) {
                    case LocationManager.GPS_PROVIDER:
                        // A GPS fix ends the coarse repeat thread, which only fills gaps while GPS
                        // is absent.
                        if (mCoarseProvidersThread != null) {
                            mCoarseProvidersThread.setFinished(true);
                        }
                        mLastValidPosition = location;
                        mLastGPSTime = System.currentTimeMillis();
                        mHasGps = true;
                        setGpsData(location);
                        notifyListeners(location);
                        break;
                    case LocationManager.NETWORK_PROVIDER:
                    case "fused":
                        mLastValidPosition = location;
                        mLastCoarseTime = System.currentTimeMillis();

                        // Example: a network fix with accuracy 35 m, no GPS fix in the last 5 s
                        // and no route is forwarded; the same fix at 50 m, or without accuracy,
                        // only updates mLastValidPosition and mLastCoarseTime.
                        if (mLastValidPosition == null || (!mHasGps && !hasRoute() && isLocationAccuracyAcceptable(location))){
                            // we dont have any better location provider and this location is not to bad to be used
                            setGpsData(location);
                            notifyListeners(location);

                            startCoarseProvidersThread(brilabexMain);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private boolean hasRoute() {
        // A route counts only when the feature flag for fused location in navigate mode is off;
        // with it on, coarse fixes are still used during navigation.
        return !BrilabexFeatures.FEATURE_FUSED_LOCATION_IN_NAVIGATE_MODE && mHasRoute;
    }

    private boolean isLocationAccuracyAcceptable(Location location) {
        // Accuracy is the platform's radius in metres; a fix without accuracy is never acceptable.
        return location.hasAccuracy() && location.getAccuracy() <= 40;
    }

    private void startCoarseProvidersThread(final BrilabexMain brilabexMain) {
        // A new thread is created only while GPS is absent and the previous one is null or
        // finished, so at most one is held at a time.
        if (!mHasGps && (mCoarseProvidersThread == null || mCoarseProvidersThread.isFinished())) {
            mCoarseProvidersThread = new RepeatingThread(new RepeatingThread.ExecutionOrder() {
                @Override
                public boolean runningCondition() {
                    return mHasGps;
                }

                @Override
                public boolean onPositive() {
                    return false;
                }

                @Override
                public boolean onNegative() {
                    try {
                        // Returns false, as onPositive does, once BrilabexMain is no longer
                        // running.
                        if (!brilabexMain.GetIsRunning())
                            return false;

                        if (mLastValidPosition != null) {
                            // The position is re-sent only while accurate within 40 m and the last
                            // coarse fix is under 60000 ms old; example: a fix received 61 s ago
                            // is no longer sent, though its time still advances.
                            if (isLocationAccuracyAcceptable(mLastValidPosition) && (System.currentTimeMillis() - mLastCoarseTime) < 60000) {
                                setGpsData(mLastValidPosition);

                                // If no real satellite status arrived within 5000 ms, the
                                // satellite list is replaced by one default SatelliteInfo.
                                if ((System.currentTimeMillis() - mLastSatelliteTime) > 5000) {
                                    brilabexMain.GpsSetSatellites(new SatelliteInfoArray(new SatelliteInfo()));
                                }
                            }

                            // Each run adds 1000 ms to the stored fix's time, so repeated sends
                            // carry increasing timestamps.
                            mLastValidPosition.setTime(mLastValidPosition.getTime() + 1000);
                        }
                    } catch (Exception e) {
                        // Any exception is printed and the run still returns true.
                        e.printStackTrace();
                    }
                    return true;
                }
            }, 1000);

            mCoarseProvidersThread.start();
        }

    }

    private void notifyListeners(Location location) {
        synchronized (mBrilabexLocationListeners) {
            Iterator<BrilabexLocationListener> iterator = mBrilabexLocationListeners.iterator();

            // dont foreach it! onLocationChanged() returns if this listener should be still here or not
            while (iterator.hasNext()) {
                BrilabexLocationListener listener = iterator.next();

                // LinkedList accepts null entries from addBrilabexLocationListener; they are
                // dropped here.
                if (listener == null) {
                    iterator.remove();
                    continue;
                }

                // Listeners run while this thread holds the list lock, so add or remove calls from
                // other threads wait until iteration ends.
                boolean stayRegistered = listener.onLocationChanged(location);

                if (!stayRegistered) {
                    iterator.remove();
                }
            }
        }
    }

    private void setGpsData(Location location) {
        BrilabexMain brilabexMain = BrilabexMain.getInstance();
        // Failures in LocationInfo or GpsSetData are printed, not thrown, so onLocationChanged
        // still notifies listeners afterwards.
        if (brilabexMain != null)
            try {
                brilabexMain.GpsSetData(new LocationInfo(location));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * LowGpsFeature sets this true when navigate mode starts and false when it ends; it is read
     * through hasRoute().
     */
    void setHasRoute(boolean hasRoute) {
        mHasRoute = hasRoute;
    }

    /**
     * Stops and drops the repeat thread; the next accepted coarse fix would start a new one.
     */
    void destroy() {
        if (mCoarseProvidersThread != null) {
            mCoarseProvidersThread.setFinished(true);
            mCoarseProvidersThread = null;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        final BrilabexMain brilabexMain = BrilabexMain.getInstance();
        if (brilabexMain != null) {
            // Any disabled provider sets status 0; only gps also reports false through
            // OnGpsStatus.
            brilabexMain.GpsSetStatus(0);

            if (LocationManager.GPS_PROVIDER.equals(provider))
                brilabexMain.OnGpsStatus(false);
        }

    }

    @Override
    public void onProviderEnabled(String provider) {
        final BrilabexMain brilabexMain = BrilabexMain.getInstance();
        if (brilabexMain != null) {
            // Any enabled provider sets status 1; only gps also reports true through OnGpsStatus.
            brilabexMain.GpsSetStatus(1);

            if (LocationManager.GPS_PROVIDER.equals(provider))
                brilabexMain.OnGpsStatus(true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        final BrilabexMain brilabexMain = BrilabexMain.getInstance();
        try {
            // Only gps is handled, matched case-insensitively: AVAILABLE gives status 2 and marks
            // GPS present, OUT_OF_SERVICE gives 0, other values change nothing.
            if (brilabexMain != null && provider != null && provider.equalsIgnoreCase("gps")) {
                switch (status) {
                    case LocationProvider.AVAILABLE:
                        brilabexMain.GpsSetStatus(2);
                        mHasGps = true;
                        break;

                    case LocationProvider.OUT_OF_SERVICE:
                        brilabexMain.GpsSetStatus(0);
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGpsStatusChanged( int event ) {
        final BrilabexMain brilabexMain = BrilabexMain.getInstance();

        if ( brilabexMain != null ) {
            switch( event ) {
                case GpsStatus.GPS_EVENT_STARTED:
                    brilabexMain.GpsSetStatus( 1 );
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS :

                    if (mLocationManager != null) {
                        // The first satellite event fetches a GpsStatus; later events pass that
                        // object back to be refilled.
                        if (mGpsStatus == null) {
                            mGpsStatus = mLocationManager.getGpsStatus(null);
                        } else {
                            mLocationManager.getGpsStatus(mGpsStatus);
                        }

                        SatelliteInfoArray arrSatInfo = new SatelliteInfoArray();
                        for (GpsSatellite gpsSatellite : mGpsStatus.getSatellites()) {
                            arrSatInfo.add(new SatelliteInfo(gpsSatellite));
                        }

                        // Recording this time keeps the coarse thread from overwriting real
                        // satellite data for 5000 ms.
                        mLastSatelliteTime = System.currentTimeMillis();
                        brilabexMain.GpsSetSatellites(arrSatInfo);
                    }

                default:
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        BrilabexMain brilabexMain = BrilabexMain.getInstance();
        if (brilabexMain != null) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // The first value is the azimuth; the second argument maps sensor accuracy 0 to 3
                // onto 45 to 0, e.g. accuracy 2 gives 45 - 30 = 15.
                brilabexMain.GpsSetCompassHeading(event.values[0], 45 - (event.accuracy * 15));
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Values in m/s² are divided by 9.81 and negated, giving g with the sign flipped;
                // a device lying flat reads about 9.81 on z and sends about -1.
                brilabexMain.AccSetData(-event.values[0] / 9.81F,
                                     -event.values[1] / 9.81F,
                                     -event.values[2] / 9.81F);
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    public void addBrilabexLocationListener(BrilabexLocationListener brilabexLocationListener) {
        synchronized (mBrilabexLocationListeners) {
            mBrilabexLocationListeners.add(brilabexLocationListener);
        }
    }

    public void removeBrilabexLocationListener(BrilabexLocationListener brilabexLocationListener) {
        synchronized (mBrilabexLocationListeners) {
            // List.remove drops only the first matching entry.
            mBrilabexLocationListeners.remove(brilabexLocationListener);
        }
    }
}
