package com.brilabex.aura.feature.gps;

import android.location.Location;

/**
 * Receives the locations that the LocationService accepts.
 */
public interface BrilabexLocationListener {
    /**
     * Returns true to stay registered, false to be removed.
     */
    boolean onLocationChanged(Location location);
}
