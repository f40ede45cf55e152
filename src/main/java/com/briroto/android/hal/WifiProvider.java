package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Follows network state broadcasts and reads the connected network from the Wi-Fi service.
 */
class WifiProvider extends BroadcastReceiver implements GWifiProvider
{
    private final Context _context;
    private GWifiListener _listener;

    WifiProvider(Context context)
    {
        _context = context;
    }

    public void start(GWifiListener listener)
    {
        if (null == _listener) {
            _listener = listener;
            _context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    public void stop()
    {
        if (null != _listener) {
            _context.unregisterReceiver(this);
            _listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (null == _listener) {
            return;
        }
        WifiInfo info = info();
        if ((null != info) && (-1 != info.getNetworkId())) {
            _listener.wifiChanged(info.getSSID(), info.getBSSID(), info.getRssi());
        } else {
            _listener.wifiChanged(null, null, 0);
        }
    }

    private WifiInfo info()
    {
        WifiManager wifi = (WifiManager)_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return (null == wifi) ? null : wifi.getConnectionInfo();
    }
}
