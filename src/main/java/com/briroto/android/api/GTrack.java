package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GList;
import com.briroto.android.core.GLocation;

/**
 * An ordered list of locations, such as a route.
 */
public interface GTrack extends GCommon
{
    int length();

    GList<GLocation> getLocations();

    /**
     * Length in metres, 0 when unknown.
     */
    int getDistance();
}
