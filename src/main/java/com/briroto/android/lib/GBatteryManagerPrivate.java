package com.briroto.android.lib;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.GBatteryListener;
import com.briroto.android.hal.GBatteryProvider;

/**
 * Battery manager operations used inside the library.
 */
interface GBatteryManagerPrivate extends GBatteryManager
{
    void start(GBrirotoPrivate briroto);

    void stop();

    /**
     * Holds or releases the wake lock and the watchdog to match the sharing state.
     */
    void setKeepAwake();

    void updateStatus();

    GBatteryProvider getProvider();

    GBatteryListener getListener();

    void logBatteryEvent(GTicket target);
}
