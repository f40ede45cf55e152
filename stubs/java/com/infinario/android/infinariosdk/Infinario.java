// Stand-in for the analytics SDK's client (com.infinario.android.infinariosdk), written from its
// caller com.brilabex.aura.analytics.InfinarioAnalyticsLogger. It sends nothing: each call is only
// recorded in the log (tag "Infinario").
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Infinario {
    private static final String TAG = "Infinario";
    private static Infinario sInstance;

    private Infinario() {
    }

    public static synchronized Infinario getInstance(Context context, String projectToken, String target) {
        if (sInstance == null) {
            sInstance = new Infinario();
        }
        return sInstance;
    }

    public void identify(String customerId) {
        Log.d(TAG, "identify " + customerId);
    }

    public void update(Map<String, Object> properties) {
        Log.d(TAG, "update " + properties);
    }

    public void track(String type, Map<String, Object> properties) {
        Log.d(TAG, "track " + type + " " + properties);
    }

    public void trackSessionStart(Map<String, Object> properties) {
        Log.d(TAG, "session_start " + properties);
    }

    public void trackSessionEnd() {
        Log.d(TAG, "session_end");
    }
}
