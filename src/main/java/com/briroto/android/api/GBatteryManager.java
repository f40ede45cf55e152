package com.briroto.android.api;

/**
 * Stops sharing on low battery: below the low level it is bad until the level rises to the
 * high level or a charger is plugged in.
 */
public interface GBatteryManager extends GEventSink
{
    boolean setBatteryLevels(int low, int high);

    boolean isBatteryLevelGood();

    boolean isBatteryOk();

    boolean isBatteryForce();

    void setBatteryForce();

    boolean isWakeLockEnabled();

    void enableWakeLock(boolean on);
}
