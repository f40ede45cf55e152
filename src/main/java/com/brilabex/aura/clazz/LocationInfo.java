package com.brilabex.aura.clazz;

import android.location.Location;

/**
 * A platform location in the form the engine reads: degrees, metres, m/s, ms since 1970.
 */
public class LocationInfo {
    public double dLatitude;
    public double dLongitude;
    public double dAltitude;
    public float fSpeed;
    public float fBearing;
    public float fAccuracy;
    public long lTime;
    public boolean bHasSpeed;
    public boolean bHasBearing;
    public boolean bHasAccuracy;
    public boolean bHasAltitude;
    public String strProvider;

    public LocationInfo(Location location) {
        dLatitude = location.getLatitude();
        dLongitude = location.getLongitude();
        dAltitude = location.getAltitude();
        fSpeed = location.getSpeed();
        fBearing = location.getBearing();
        fAccuracy = location.getAccuracy();
        lTime = location.getTime();
        bHasSpeed = location.hasSpeed();
        bHasBearing = location.hasBearing();
        bHasAccuracy = location.hasAccuracy();
        bHasAltitude = location.hasAltitude();
        strProvider = location.getProvider();
    }
}
