package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

/**
 * A trigger that fires on entering (1) or leaving (2) a circle.
 */
public interface GGeoTrigger extends GTrigger
{
    GLatLng getCenter();

    double getRadius();

    int getTransition();
}
