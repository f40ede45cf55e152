package com.briroto.android.lib;

import com.briroto.android.api.GDirectionsManager;

/**
 * Internal lifecycle control for the directions manager, beyond the public interface.
 */
public interface GDirectionsManagerPrivate extends GDirectionsManager
{
    /**
     * Starts the BRIROTO Directions interface.
     */	
    public void start(GBrirotoPrivate briroto);

    /**
     * Stops the BRIROTO Directions interface.
     */	
    public void stop();

    /**
     * Sets whether the BRIROTO Directions interface is active.
     */	
    public void setActive(boolean active);
}
