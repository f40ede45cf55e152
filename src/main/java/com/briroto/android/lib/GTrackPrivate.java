package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GList;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPersistable;
import com.briroto.android.hal.GLinkedList;

/**
 * Track operations used inside the library.
 */
public interface GTrackPrivate extends GTrack, GPersistable
{
    void addCore(GLocation location);

    /**
     * Appends a location that is not older than the last one; false when it was refused.
     */
    boolean add(GLocation location, long trackInterval);

    void merge(GTrack track, long trackInterval);

    /**
     * Drops the oldest points: all up to time when forced, else those older than duration.
     */
    boolean trim(long time, boolean forceTrim, long duration);

    GList<GLocation> getNewLocations();

    GLinkedList<GLocation> getLocationsRaw();

    GLinkedList<GLocation> getNewLocationsRaw();

    void setLocations(GLinkedList<GLocation> locations);

    void setNewLocations(GLinkedList<GLocation> locations);

    void setSource(int source);

    int getSource();

    void setDistance(int distance);

    void calculateDistance();
}
