/*
 * Declares an SSID sensor that also acts as a Wi-Fi listener, accepts WifiSample input and exposes
 * its GWifiProvider.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GWifiListener;
import com.briroto.android.hal.GWifiProvider;

// Interface for different implementations of SSID sensor
public interface GWifiManager extends GWifiListener
{
    void start(GBrirotoPrivate briroto);
    void stop();
    void setActive(boolean active);

    void add(WifiSample sample);

    GWifiProvider getWifiProvider();
}
