package com.briroto.android.lib;

import com.briroto.android.api.GLocationManager;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityProvider;

/**
 * Location manager operations used inside the library.
 */
public interface GLocationManagerPrivate extends GLocationManager
{
    void start(GBrirotoPrivate briroto);

    void stop();

    void setActive(boolean active);

    /**
     * Starts gathering locations while sharing and stops it otherwise.
     */
    void startStopLocation(boolean sharing);

    /**
     * Picks the profile for the current situation and applies it if it changed (or always when
     * forced).
     */
    void updateProfile(boolean force);

    GLocationProfile getCurrentProfile();

    GLocationProvider getLocationProvider();

    GProximityProvider getProximityProvider();
}
