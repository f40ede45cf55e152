package com.brilabex.aura.analytics;

import android.content.Context;

/** Stands in for the Facebook SDK, which this build lacks: see BaseAnalyticsLogger. */
public final class FacebookAnalyticsLogger extends BaseAnalyticsLogger {

    private static FacebookAnalyticsLogger sInstance;

    private FacebookAnalyticsLogger() {
        super("FacebookAnalytics");
    }

    public static synchronized FacebookAnalyticsLogger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FacebookAnalyticsLogger();
        }
        return sInstance;
    }
}
