package com.brilabex.aura.analytics;

/**
 * Events that belong to the core; it needs no context. Stands in for the core's analytics SDK,
 * which this build lacks: see BaseAnalyticsLogger.
 */
public final class CoreAnalyticsLogger extends BaseAnalyticsLogger {

    private static CoreAnalyticsLogger sInstance;

    private CoreAnalyticsLogger() {
        super("CoreAnalytics");
    }

    public static synchronized CoreAnalyticsLogger getInstance() {
        if (sInstance == null) {
            sInstance = new CoreAnalyticsLogger();
        }
        return sInstance;
    }
}
