package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Told which Wi-Fi network the device is on; a null ssid means none.
 */
public interface GWifiListener extends GCommon
{
    void wifiChanged(String ssid, String bssid, int rssi);
}
