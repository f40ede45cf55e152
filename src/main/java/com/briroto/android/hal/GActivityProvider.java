package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Activity recognition of the platform.
 */
public interface GActivityProvider extends GCommon
{
    boolean isSupported();

    void registerUpdates(GActivityListener listener, long intervalMs);

    void removeUpdates(GActivityListener listener);
}
