package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Reports the Wi-Fi network the device is connected to.
 */
public interface GWifiProvider extends GCommon
{
    void start(GWifiListener listener);

    void stop();

}
