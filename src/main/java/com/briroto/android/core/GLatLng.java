package com.briroto.android.core;

/**
 * A coordinate pair in degrees; NaN means no location.
 */
public interface GLatLng extends GCommon
{
    boolean hasLocation();

    double getLatitude();

    double getLongitude();

    int getLatitudeE6();

    int getLongitudeE6();
}
