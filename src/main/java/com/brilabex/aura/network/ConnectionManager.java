package com.brilabex.aura.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * Whether the engine is online, and the platform's view of the network.
 */
public class ConnectionManager {

    private static native boolean IsConnected();

    public static boolean nativeIsConnected() {
        return new ObjectHandler<Boolean>(() -> IsConnected()).execute().get(false);
    }

    public static void nativeIsConnectedAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsConnected()).execute(resultListener);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }
}
