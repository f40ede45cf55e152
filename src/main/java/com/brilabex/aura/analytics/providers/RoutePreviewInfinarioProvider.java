/*
 * Logs a single "action" attribute whose value is fixed at construction and is put unchanged on
 * every call.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class RoutePreviewInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final String mAction;

    public RoutePreviewInfinarioProvider(String action) {
        mAction = action;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        attributes.put("action", mAction);
    }
}
