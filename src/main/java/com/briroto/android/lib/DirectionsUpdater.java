package com.briroto.android.lib;

import com.briroto.android.api.GTrack;

/**
 * Something that keeps directions fresh: told when its timer fires, when the first location
 * arrives and when new directions are in.
 */
abstract class DirectionsUpdater
{
    public abstract void timerFired();

    public abstract void locationAcquired();

    public abstract void directionsUpdated(long etaTs, long eta, GTrack track);
}
