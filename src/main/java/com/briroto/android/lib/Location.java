package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * A position fix. Speed (m/s), bearing (degrees), altitude (m) and accuracies (m) are NaN when
 * not measured.
 */
public class Location implements GLocationPrivate
{
    private static final double EARTH_RADIUS = 6371009.0;

    private long _time;
    private double _latitude;
    private double _longitude;
    private float _speed;
    private float _bearing;
    private float _altitude;
    private float _hAccuracy;
    private float _vAccuracy;

    public Location()
    {
        this(0L, Double.NaN, Double.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    public Location(long time, double latitude, double longitude, float speed, float bearing, float altitude, float hAccuracy, float vAccuracy)
    {
        _time = time;
        _latitude = latitude;
        _longitude = longitude;
        _speed = speed;
        _bearing = bearing;
        _altitude = altitude;
        _hAccuracy = hAccuracy;
        _vAccuracy = vAccuracy;
    }

    /**
     * True for a real coordinate pair (not NaN, within range).
     */
    public static boolean isValid(double latitude, double longitude)
    {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
            && (latitude >= -90.0) && (latitude <= 90.0) && (longitude >= -180.0) && (longitude <= 180.0);
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2)
    {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    public long getTime()
    {
        return _time;
    }

    public boolean hasLocation()
    {
        return isValid(_latitude, _longitude);
    }

    public double getLatitude()
    {
        return _latitude;
    }

    public double getLongitude()
    {
        return _longitude;
    }

    public int getLatitudeE6()
    {
        return (int)(_latitude * 1e6);
    }

    public int getLongitudeE6()
    {
        return (int)(_longitude * 1e6);
    }

    public float getSpeed()
    {
        return _speed;
    }

    public float getBearing()
    {
        return _bearing;
    }

    public float getAltitude()
    {
        return _altitude;
    }

    public float getHAccuracy()
    {
        return _hAccuracy;
    }

    public float distanceTo(GLocation location)
    {
        return (float)distance(_latitude, _longitude, location.getLatitude(), location.getLongitude());
    }

    public void encode(GPrimitive p, int flags)
    {
        p.put(Helpers.staticString("t"), _time);
        p.put(Helpers.staticString("lat"), _latitude);
        p.put(Helpers.staticString("lng"), _longitude);
        putIfKnown(p, Helpers.staticString("sp"), _speed);
        putIfKnown(p, Helpers.staticString("hd"), _bearing);
        putIfKnown(p, Helpers.staticString("alt"), _altitude);
        putIfKnown(p, Helpers.staticString("hac"), _hAccuracy);
        putIfKnown(p, Helpers.staticString("vac"), _vAccuracy);
    }

    public void decode(GPrimitive p)
    {
        _time = p.getLong(Helpers.staticString("t"));
        _latitude = p.getDouble(Helpers.staticString("lat"));
        _longitude = p.getDouble(Helpers.staticString("lng"));
        _speed = getIfKnown(p, Helpers.staticString("sp"));
        _bearing = getIfKnown(p, Helpers.staticString("hd"));
        _altitude = getIfKnown(p, Helpers.staticString("alt"));
        _hAccuracy = getIfKnown(p, Helpers.staticString("hac"));
        _vAccuracy = getIfKnown(p, Helpers.staticString("vac"));
    }

    private static void putIfKnown(GPrimitive p, String key, float value)
    {
        if (!Float.isNaN(value)) {
            p.put(key, (double)value);
        }
    }

    private static float getIfKnown(GPrimitive p, String key)
    {
        return p.hasKey(key) ? (float)p.getDouble(key) : Float.NaN;
    }
}
