package com.brilabex.aura.analytics;

import android.os.Bundle;

/**
 * A logging service that BrilabexAnalyticsLogger hands events to. The event bundle carries the
 * event's values; "screenName" names the screen an event belongs to.
 */
public interface AnalyticsInterface {

    enum EventType {
        QUICK_MENU,
        QUICK_MENU_FLURRY,
        ACTIVATION,
        IN_APP_PURCHASE,
        WEBVIEW,
        CLICK,
        UNLOCK,
        CORE,
        SCOUT_COMPUTE,
        FRW,
        EVENT_NAME_ADDED_TO_WISHLIST,
        EVENT_NAME_ADDED_TO_CART,
        EVENT_NAME_PURCHASED
    }

    void logEvent(Bundle eventBundle);
}
