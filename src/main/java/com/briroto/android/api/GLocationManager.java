package com.briroto.android.api;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationProfile;

/**
 * Gathers the device's locations while sharing.
 */
public interface GLocationManager extends GEventSink
{
    GLocation getLocation();

    void enableProfiles(boolean enable);

    void updateProfile(GLocationProfile profile);

    GLocationProfile getProfile(int profile);
}
