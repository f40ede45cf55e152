package com.brilabex.aura.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * A logging service whose vendor SDK is not part of this build: each event is written to the log
 * under the service's tag and sent nowhere.
 */
abstract class BaseAnalyticsLogger implements AnalyticsInterface {

    private final String mTag;

    BaseAnalyticsLogger(String tag) {
        mTag = tag;
    }

    @Override
    public void logEvent(Bundle eventBundle) {
        if (eventBundle != null && Log.isLoggable(mTag, Log.DEBUG)) {
            Log.d(mTag, eventBundle.toString());
        }
    }
}
