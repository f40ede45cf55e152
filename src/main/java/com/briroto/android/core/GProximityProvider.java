package com.briroto.android.core;

/**
 * Watches regions and reports entering and leaving them.
 */
public interface GProximityProvider extends GCommon
{
    void setProximityListener(GProximityListener listener);

    void startMonitoring(GRegion region);

    void stopMonitoring(GRegion region);

    void locationChanged(GLocation location);
}
