/*
 * Owns a LocationService and feeds it from three sources: platform GPS and network updates, fused
 * updates from Google Play services, and the orientation and accelerometer sensors. Sensor and
 * platform registrations are posted to the supplied Handler, and the volatile flags mGpsStarted
 * and mAccelerometerAndCompassStarted keep them from being repeated. open() starts sensors, the
 * Play services connection and navigate-state tracking, onResume() adds platform location updates,
 * and close(), unregister() and onDestroy() undo these in parts, with onDestroy() releasing
 * everything and nulling the fields. Fused updates stop while navigate mode runs and restart when
 * it ends. The GPS provider can also be sent AGPS extra commands.
 */
package com.brilabex.aura.feature.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.feature.ActivityListener;
import com.brilabex.aura.helper.interfaces.NavigateStateListener;
import com.brilabex.aura.utils.PermissionUtils;

import java.util.List;

/**
 * Of the ActivityListener callbacks, only onResume and onDestroy do any work.
 */
public class LowGpsFeature implements ActivityListener {

    private LocationService mLocationService;
    private LocationManager mLocationManager;
    /**
     * Set on the Handler thread and read from callers' threads, hence volatile.
     */
    private volatile boolean mGpsStarted = false;
    private volatile boolean mAccelerometerAndCompassStarted = false;
    private final Handler mHandler;
    private final Context mContext;
    private NavigateStateListener mNavigateStateListener;
    /**
     * Null after onDestroy; its GoogleApiClient is null when Play services are unavailable.
     */
    private PlayServiceLocationManager mPlayServiceManager;
    private final SensorManager mSensorManager;

    public LowGpsFeature(final Context context, Handler handler) {
        mHandler = handler;
        mContext = context;

        Context applicationContext = context.getApplicationContext();
        // Services come from the application context; the passed context is kept for permission
        // checks.
        mLocationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);
        mSensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);

        mLocationService = new LocationService(mLocationManager);
        // Fused fixes from Play services go into the same LocationService as platform fixes.
        mPlayServiceManager = new PlayServiceLocationManager(context, mLocationService);
    }

    public LocationService getLocationService() {
        return mLocationService;
    }

    public boolean isEnabled() {
        // False after onDestroy, which clears the manager.
        return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean hasLocationPermission() {
        return PermissionUtils.checkPermission(mContext, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Returns true only when fine location permission is granted, the Play services manager exists
     * and GPS is enabled; sensors are registered even when it returns false.
     */
    public boolean open() {
        boolean success = false;

        registerAccelerometerAndCompassListeners();

        if (hasLocationPermission() && mPlayServiceManager != null) {
            mPlayServiceManager.connect();
            registerNavigateStateListener();

            // Failures in isEnabled are printed and leave the result false.
            try {
                if (isEnabled()) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Platform location updates stay registered here; unregister() or onDestroy() removes them.
     */
    public void close() {
        if (mAccelerometerAndCompassStarted) {
            if (mSensorManager != null)
                mSensorManager.unregisterListener(mLocationService);
            mAccelerometerAndCompassStarted = false;
        }

        if (mPlayServiceManager != null) {
            mPlayServiceManager.disconnect();
        }
    }

    private void registerAccelerometerAndCompassListeners(){
        // Without a Handler nothing is registered and the flag stays false.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again on the Handler thread, since open and onResume may
                    // both post before either runs.
                    if (!mAccelerometerAndCompassStarted) {
                        if (mSensorManager != null) {
                            mSensorManager.registerListener(mLocationService, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
                            mSensorManager.registerListener(mLocationService, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                        }
                        // Set even without a SensorManager, so registration is not retried.
                        mAccelerometerAndCompassStarted = true;
                    }
                }
            });
        }
    }

    /**
     * On navigate start fused updates stop and the route flag makes LocationService drop coarse
     * fixes unless the feature flag allows them; on end both are reversed.
     */
    private void registerNavigateStateListener() {
        mNavigateStateListener = new NavigateStateListener() {
            @Override
            public void onNavigateModeStarted() {
                if (mPlayServiceManager != null) {
                    mPlayServiceManager.stopLocationUpdates();
                }

                if (mLocationService != null) {
                    mLocationService.setHasRoute(true);
                }
            }

            @Override
            public void onNavigateModeEnded() {
                if (mPlayServiceManager != null) {
                    mPlayServiceManager.startLocationUpdates();
                }

                if (mLocationService != null) {
                    mLocationService.setHasRoute(false);
                }
            }
        };

        mNavigateStateListener.register();
    }

    @Override
    public void onCreate() { }

    @Override
    public void onStart() { }

    @Override
    public void onResume() {
        if (!mAccelerometerAndCompassStarted) {
            registerAccelerometerAndCompassListeners();
        }

        // Runs until unregister() clears mGpsStarted; OnGpsStatus(true) is reported on each such
        // attempt, before the posted registration has run.
        if (!mGpsStarted && hasLocationPermission()) {
            registerGpsListeners();

            BrilabexMain brilabexMain = BrilabexMain.getInstance();
            if(brilabexMain != null) {
                brilabexMain.OnGpsStatus(true);
            }
        }

    }

    private void registerGpsListeners(){
        if (hasLocationPermission() && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLocationManager != null) {
                        if (!mGpsStarted) {
                            // Each provider is requested only if the device lists it, with zero
                            // minimum time and distance so every fix is delivered.
                            List<String> lstProviders = mLocationManager.getAllProviders();

                            if (mContext != null && hasLocationPermission()) {
                                if (lstProviders.contains(LocationManager.GPS_PROVIDER))
                                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationService);
                                if (lstProviders.contains(LocationManager.NETWORK_PROVIDER))
                                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationService);

                                mLocationManager.addGpsStatusListener(mLocationService);
                                // Set only here, after permission was confirmed again on the
                                // Handler thread.
                                mGpsStarted = true;
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onPause() { }

    @Override
    public void onStop() { }

    @Override
    public void onDestroy() {
        // Platform listeners are removed before the manager field is nulled, since
        // unregisterGpsListeners needs it.
        unregisterGpsListeners();
        mLocationManager = null;

        if (mNavigateStateListener != null) {
            mNavigateStateListener.unregister();
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mLocationService);
        }

        if (mPlayServiceManager != null) {
            mPlayServiceManager.stopLocationUpdates();
            // Callbacks are unregistered before disconnecting, so the client no longer calls this
            // manager.
            if (mPlayServiceManager.mLocationClient != null) {
                mPlayServiceManager.mLocationClient.unregisterConnectionCallbacks(mPlayServiceManager);
                mPlayServiceManager.mLocationClient.unregisterConnectionFailedListener(mPlayServiceManager);
            }
            mPlayServiceManager.disconnect();
            mPlayServiceManager = null;
        }

        if (mLocationService != null) {
            mLocationService.destroy();
            mLocationService = null;
        }
    }

    private void unregisterGpsListeners(){
        if (mLocationManager != null) {
            if (hasLocationPermission()) {
                // removeUpdates runs only with permission; the GPS status listener is removed
                // either way.
                mLocationManager.removeUpdates(mLocationService);
            }
            mLocationManager.removeGpsStatusListener(mLocationService);
        }
    }

    public void unregister() {
        // Unlike onDestroy, the manager is kept, so onResume can register again.
        if (mGpsStarted) {
            unregisterGpsListeners();
            mGpsStarted = false;
        }
    }

    public boolean clearAGPSCache() {
        boolean success = false;

        if (mLocationManager != null && isEnabled() && hasLocationPermission()) {
            // Asks the GPS provider to delete its aiding data; the result is the provider's
            // answer, or false when any check fails.
            success = mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);
        }
        return success;
    }

    public boolean updateAGPSData() {
        boolean success = false;

        if (mLocationManager != null && isEnabled() && hasLocationPermission() && isOnline()) {
            Bundle extras = new Bundle();

            // Once the checks pass both commands are sent with an empty bundle, and both must
            // succeed for true.
            boolean isXtraSuccess = mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", extras);
            boolean isTimeSuccess = mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", extras);

            if (isXtraSuccess && isTimeSuccess) {
                success = true;
            }
        }
        return success;
    }

    private boolean isOnline() {
        boolean isOnline = false;
        final BrilabexMain brilabexMain = BrilabexMain.getInstance();

        if (brilabexMain != null) {
            // Online state comes from BrilabexMain's net feature; without an instance the device
            // counts as offline.
            isOnline = brilabexMain.getFeature().getNetFeature().isConnected();
        }

        return isOnline;
    }

    /**
     * Connects a GoogleApiClient with the location API and hands each fused fix to
     * LocationService.onLocationChanged, where the fix's provider name decides how it is treated.
     */
    private class PlayServiceLocationManager implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,
            LocationListener {
        private GoogleApiClient mLocationClient;
        private LocationService mLocationService;

        PlayServiceLocationManager(Context context, LocationService locationService) {
            // When Play services are unavailable both fields stay null and the client-based
            // methods do nothing.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext()) == ConnectionResult.SUCCESS) {
                mLocationService = locationService;
                mLocationClient = new GoogleApiClient.Builder(context.getApplicationContext())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        }

        void connect() {
            // No call is made while already connected or connecting, or without permission.
            if (mLocationClient != null && !mLocationClient.isConnected() && !mLocationClient.isConnecting() && hasLocationPermission()) {
                mLocationClient.connect();
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onConnected(Bundle bundle) {
            // Once connected, fused updates start and the last known fix, if any, is passed on at
            // once.
            if (hasLocationPermission()) {
                startLocationUpdates();
                Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (location != null)
                    mLocationService.onLocationChanged(location);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }

        @Override
        public void onLocationChanged(Location location) {
            mLocationService.onLocationChanged(location);
        }

        @SuppressLint("MissingPermission")
        void startLocationUpdates() {
            if (mLocationClient != null && mLocationClient.isConnected() && hasLocationPermission()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, getLocationRequest(), this);
            }
        }

        /**
         * Asks for high-accuracy fixes at an interval of 1000 ms.
         */
        private LocationRequest getLocationRequest()
        {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            return locationRequest;
        }

        void stopLocationUpdates() {
            // Removal is skipped unless the client is connected and not connecting.
            if (mLocationClient != null && mLocationClient.isConnected() && !mLocationClient.isConnecting()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            }
        }

        void disconnect() {
            if (mLocationClient != null) {
                mLocationClient.disconnect();
            }
        }
    }
}
