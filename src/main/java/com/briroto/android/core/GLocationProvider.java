package com.briroto.android.core;

/**
 * A platform source of position fixes.
 */
public interface GLocationProvider extends GCommon
{
    void setLocationListener(GLocationListener listener);

    void applyProfile(GLocationProfile profile);

    void start();

    void stop();

    boolean isStarted();

    GLocation getLocation();
}
