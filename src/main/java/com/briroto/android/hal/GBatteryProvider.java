package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Battery state of the device and a wake lock.
 */
public interface GBatteryProvider extends GCommon
{
    void setBatteryListener(GBatteryListener listener);

    void start();

    void stop();

    /**
     * Percent charged, or -1 when unknown.
     */
    int getLevel();

    boolean isPlugged();

    boolean isPresent();

    void acquireWakeLock();

    void releaseWakeLock();
}
