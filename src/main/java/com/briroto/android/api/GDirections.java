package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

/**
 * A directions request and, once fetched, its ETA and route. State: 0 new, 1 fetching,
 * 2 done, 3 failed; completion is sent to listeners as event type 19.
 */
public interface GDirections extends GEventSink
{
    int getState();

    long getRequestTime();

    GLatLng getOrigin();

    GLatLng getDestination();

    int getTravelMode();

    long getEtaTs();

    /**
     * Travel time in ms counted from getEtaTs().
     */
    long getEta();

    GTrack getTrack();
}
