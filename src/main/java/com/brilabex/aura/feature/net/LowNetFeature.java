package com.brilabex.aura.feature.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The platform's network as the engine's net feature sees it.
 */
public class LowNetFeature {

    private final Context mContext;

    public LowNetFeature(Context context) {
        mContext = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
