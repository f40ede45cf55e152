package com.brilabex.aura.bumps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Fused location updates for the bumps detector: from construction until disconnect, each fix is
 * handed to the listener on the given looper. Without the fine location permission nothing is
 * requested.
 */
public class GoogleApiLocationManager extends LocationCallback {
    private static final long UPDATE_INTERVAL = 1000; // ms

    private final LocationChangeListener mLocationChangeListener;
    private FusedLocationProviderClient mLocationClient;

    @SuppressLint("MissingPermission")
    public GoogleApiLocationManager(Context context, Looper looper, LocationChangeListener locationChangeListener) {
        mLocationChangeListener = locationChangeListener;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationClient = LocationServices.getFusedLocationProviderClient(context);
            final LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(UPDATE_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationClient.requestLocationUpdates(locationRequest, this, looper);
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        for (Location location : locationResult.getLocations()) {
            mLocationChangeListener.onLocationChanged(location);
        }
    }

    public void disconnect() {
        if (mLocationClient != null) {
            mLocationClient.removeLocationUpdates(this);
            mLocationClient = null;
        }
    }
}
