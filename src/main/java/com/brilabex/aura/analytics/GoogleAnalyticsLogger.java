package com.brilabex.aura.analytics;

import android.content.Context;

/** Stands in for the Google Analytics SDK, which this build lacks: see BaseAnalyticsLogger. */
public final class GoogleAnalyticsLogger extends BaseAnalyticsLogger {

    private static GoogleAnalyticsLogger sInstance;

    private GoogleAnalyticsLogger() {
        super("GoogleAnalytics");
    }

    public static synchronized GoogleAnalyticsLogger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsLogger();
        }
        return sInstance;
    }
}
