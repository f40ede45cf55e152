package com.briroto.android.core;

/**
 * Told when the device enters or leaves a watched region.
 */
public interface GProximityListener extends GCommon
{
    void regionEntered(GRegion region);

    void regionLeft(GRegion region);
}
