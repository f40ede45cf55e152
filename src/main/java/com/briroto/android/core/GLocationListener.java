package com.briroto.android.core;

/**
 * Receives fixes and state changes from a location provider.
 */
public interface GLocationListener extends GCommon
{
    void locationChanged(GLocation location);

    void stateChanged(int state);
}
