package com.briroto.android.core;

/**
 * A circle on the map with an id.
 */
public interface GRegion extends GLatLng, GPersistable
{
    double getRadius();

    double getAccuracy();

    String getId();

    boolean isEqual(GCommon other);
}
