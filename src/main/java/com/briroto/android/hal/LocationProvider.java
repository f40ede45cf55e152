package com.briroto.android.hal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;

/**
 * Location provider over the platform's location service. The profile's frequency (seconds) and
 * distance (metres) become the update request; source 1 asks for GPS, anything else for the
 * network provider where there is one.
 */
class LocationProvider implements GLocationProvider, LocationListener
{
    private final Context _context;
    private GLocationListener _listener;
    private GLocationProfile _profile;
    private GLocation _location;
    private boolean _started;

    LocationProvider(Context context)
    {
        _context = context;
    }

    public void setLocationListener(GLocationListener listener)
    {
        _listener = listener;
    }

    public void applyProfile(GLocationProfile profile)
    {
        _profile = profile;
        if (_started) {
            stop();
            start();
        }
    }

    public void start()
    {
        if (_started || !permitted()) {
            return;
        }
        LocationManager manager = (LocationManager)_context.getSystemService(Context.LOCATION_SERVICE);
        if (null == manager) {
            return;
        }
        String provider = ((null == _profile) || (1 == _profile.getSource()) || !manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        long interval = (null == _profile || _profile.getFrequency() <= 0) ? 5000L : _profile.getFrequency() * 1000L;
        float distance = (null == _profile) ? 0f : (float)Math.max(0.0, _profile.getDistance());
        try {
            manager.requestLocationUpdates(provider, interval, distance, this, Looper.getMainLooper());
            _started = true;
            if (null != _listener) {
                _listener.stateChanged(1);
            }
        } catch (SecurityException e) {
            Helpers.ex(e, false);
        }
    }

    public void stop()
    {
        if (!_started) {
            return;
        }
        _started = false;
        LocationManager manager = (LocationManager)_context.getSystemService(Context.LOCATION_SERVICE);
        if (null != manager) {
            manager.removeUpdates(this);
        }
        if (null != _listener) {
            _listener.stateChanged(0);
        }
    }

    public boolean isStarted()
    {
        return _started;
    }

    public GLocation getLocation()
    {
        return _location;
    }

    public void onLocationChanged(Location location)
    {
        _location = new com.briroto.android.lib.Location(location.getTime(), location.getLatitude(), location.getLongitude(),
            location.hasSpeed() ? location.getSpeed() : Float.NaN,
            location.hasBearing() ? location.getBearing() : Float.NaN,
            location.hasAltitude() ? (float)location.getAltitude() : Float.NaN,
            location.hasAccuracy() ? location.getAccuracy() : Float.NaN,
            Float.NaN);
        if (null != _listener) {
            _listener.locationChanged(_location);
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    public void onProviderEnabled(String provider)
    {
    }

    public void onProviderDisabled(String provider)
    {
    }

    private boolean permitted()
    {
        return PackageManager.PERMISSION_GRANTED == _context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            || PackageManager.PERMISSION_GRANTED == _context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
