package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

/**
 * Directions and ETA queries, travel mode and device activity.
 */
public interface GDirectionsManager extends com.briroto.android.core.GCommon
{
    GDirections queryDirections(GLatLng from, GLatLng to, int travelMode);

    void setTravelMode(int travelMode);

    int getTravelMode();

    void enableActivityRecognition(boolean enable);

    boolean isActivityRecognitionEnabled();

    int getDeviceActivity();

    boolean isDeviceStationary();
}
