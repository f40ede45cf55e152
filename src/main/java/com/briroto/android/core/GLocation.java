package com.briroto.android.core;

/**
 * A timed position fix; values that were not measured are NaN.
 */
public interface GLocation extends GLatLng
{
    long getTime();

    float getSpeed();

    float getBearing();

    float getAltitude();

    float getHAccuracy();

    /**
     * Distance in metres to the other location.
     */
    float distanceTo(GLocation location);
}
