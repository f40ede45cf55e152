package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GDirections;
import com.briroto.android.api.GTrack;

/**
 * Directions request operations used inside the library.
 */
interface GDirectionsPrivate extends GDirections
{
    void fetchingStarted(GBriroto briroto);

    void set(long etaTs, long eta, GTrack track);

    void failed();
}
