package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * The Wi-Fi network seen at one moment.
 */
class WifiSample implements GCommon
{
    public final long time;
    public final String ssid;
    public final String bssid;
    public final int rssi;

    public WifiSample(long time, String ssid, String bssid, int rssi)
    {
        this.time = time;
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
    }
}
