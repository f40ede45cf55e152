package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Told about battery and memory changes.
 */
public interface GBatteryListener extends GCommon
{
    /**
     * Level in percent, whether a charger is plugged in and whether a battery is present.
     */
    void updateStatus(int level, boolean isPlugged, boolean isPresent);

    void memoryWarningReceived();
}
