/*
 * Represents a circular region with a center, radius, accuracy and id. Two regions are equal when
 * their ids match, regardless of position. encode and decode persist only the five geometric and
 * id values, under short keys. The public tracking fields expiry, minDelta, maxDelta, entered,
 * exited and seenFlags are never encoded, so a decoded region keeps its constructor's starting
 * values for them.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Helpers;

class RegionImpl implements GRegion
{
    public RegionImpl(double latitude, double longitude, double radius, double accuracy, String id)
    {
        _latitude = latitude;
        _longitude = longitude;
        this.radius = radius;
        this.accuracy = accuracy;
        this.regionId = id;
        // expiry and both deltas start at the largest value their type can hold, and both flags
        // start false.
        expiry = Long.MAX_VALUE;
        minDelta = Float.MAX_VALUE;
        maxDelta = Float.MAX_VALUE;
        entered = false;
        exited = false;
        for (int i=0; i<SLOT_COUNT; i++){
            seenFlags[i] = 0;
        }
    }

    public double getRadius()
    {
        return radius;
    }

    public double getAccuracy()
    {
        return accuracy;
    }

    public String getId()
    {
        return regionId;
    }

    public boolean hasLocation()
    {
        return Location.isValid(_latitude, _longitude);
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
        // Truncates toward zero. For example, -122.4194155 becomes -122419415 and 37.123456789
        // becomes 37123456.
        return (int)(_latitude * 1e6);
    }

    public int getLongitudeE6()
    {
        return (int)(_longitude * 1e6);
    }

    @Override
    public boolean isEqual(GCommon eql)
    {
        // Any GCommon that is not a RegionImpl throws ClassCastException here. Regions with the
        // same id but different coordinates compare equal.
        RegionImpl rgn = (RegionImpl)eql;
        return (rgn != null) &&
               Helpers.safeEquals(regionId, rgn.regionId);
    }

    public void encode(GPrimitive dst, int flags)
    {
        dst.put(Helpers.staticString(LAT_STORAGE), _latitude);
        dst.put(Helpers.staticString(LNG_STORAGE), _longitude);
        dst.put(Helpers.staticString(RADIUS_STORAGE), radius);
        dst.put(Helpers.staticString(ACCURACY_STORAGE), accuracy);
        // An empty id is not written, so no "id" entry appears in the output.
        if (!Helpers.isEmpty(regionId)) {
            dst.put(Helpers.staticString(ID_STORAGE), regionId);
        }
    }

    public void decode(GPrimitive src)
    {
        _latitude = src.getDouble(Helpers.staticString(LAT_STORAGE));
        _longitude = src.getDouble(Helpers.staticString(LNG_STORAGE));
        radius = src.getDouble(Helpers.staticString(RADIUS_STORAGE));
        accuracy = src.getDouble(Helpers.staticString(ACCURACY_STORAGE));
        // Only the five persisted values change. The tracking fields are left as they were.
        regionId = src.getString(Helpers.staticString(ID_STORAGE));
    }

    // Storage keys
    private static final String LAT_STORAGE = "lat";
    private static final String LNG_STORAGE = "lng";
    private static final String RADIUS_STORAGE = "rds";
    private static final String ACCURACY_STORAGE = "acc";
    private static final String ID_STORAGE = "id";

    private double _latitude;
    private double _longitude;
    private double radius;
    private double accuracy;
    private String regionId;

    public long expiry;
    public float minDelta;
    public float maxDelta;
    public boolean entered;
    public boolean exited;
    public static final int SLOT_COUNT = 8;
    /**
     * One long per slot, with SLOT_COUNT of 8, all zeroed by the constructor.
     */
    public long[] seenFlags = new long[SLOT_COUNT];
}
