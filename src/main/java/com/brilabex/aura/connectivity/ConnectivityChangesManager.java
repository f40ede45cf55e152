package com.brilabex.aura.connectivity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the kind of network a NetworkInfo describes.
 */
public class ConnectivityChangesManager {

    /**
     * "offline", "wifi", "mobile" (with the mobile subtype, e.g. "mobile LTE") or the platform's
     * type name for any other network.
     */
    @SuppressWarnings("deprecation")
    public static String stringFromNetworkInfo(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "offline";
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                String subtype = networkInfo.getSubtypeName();
                return (subtype == null || subtype.isEmpty()) ? "mobile" : "mobile " + subtype;
            default:
                return networkInfo.getTypeName().toLowerCase();
        }
    }
}
