package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLocation;

/**
 * Assembles a track point by point.
 */
public interface GTrackBuilder extends GCommon
{
    void addLocation(GLocation location);

    void setSource(int source);

    void setDistance(int distance);

    void calculateDistance();

    GTrack getTrack();
}
