/*
 * Routes each analytics event to one or more logging back ends chosen by its event type, after
 * refusing a null context. Callers pass a Bundle and an AnalyticsInterface.EventType, and the
 * switch hands the bundle to GoogleAnalyticsLogger, FacebookAnalyticsLogger, CoreAnalyticsLogger
 * or a pair of them. Any event type without a case is dropped silently.
 */
package com.brilabex.aura.analytics;

import android.content.Context;
import android.os.Bundle;

import com.brilabex.aura.helper.CrashlyticsHelper;

/**
 * Logger class used to distribute logger calls, to correct logging service instances
 */

public final class BrilabexAnalyticsLogger {

    public static void logEvent(Context context, AnalyticsInterface.EventType eventType, Bundle eventBundle) {
        // A null context is reported through CrashlyticsHelper rather than thrown, and the event
        // is discarded.
        if (context == null) {
            CrashlyticsHelper.logException("BrilabexLogger", "logEvent()", new NullPointerException("Trying to log with null context"));
            return;
        }

        // eventType must not be null, because switching on a null enum throws
        // NullPointerException; IN_APP_PURCHASE and WEBVIEW are the only types sent to two
        // loggers.
        switch (eventType) {
            case QUICK_MENU:
            case ACTIVATION:
                GoogleAnalyticsLogger.getInstance(context).logEvent(eventBundle);
                break;
            case IN_APP_PURCHASE:
            case WEBVIEW:
                GoogleAnalyticsLogger.getInstance(context).logEvent(eventBundle);
                FacebookAnalyticsLogger.getInstance(context).logEvent(eventBundle);
                break;
            case CLICK:
            case UNLOCK:
                GoogleAnalyticsLogger.getInstance(context).logEvent(eventBundle);
                break;
            case CORE:
            case SCOUT_COMPUTE:
                CoreAnalyticsLogger.getInstance().logEvent(eventBundle);
                break;
            case QUICK_MENU_FLURRY:
                CoreAnalyticsLogger.getInstance().logEvent(eventBundle);
                break;
            case EVENT_NAME_ADDED_TO_WISHLIST:
            case EVENT_NAME_ADDED_TO_CART:
            case EVENT_NAME_PURCHASED:
                FacebookAnalyticsLogger.getInstance(context).logEvent(eventBundle);
                break;
        }
    }
}
