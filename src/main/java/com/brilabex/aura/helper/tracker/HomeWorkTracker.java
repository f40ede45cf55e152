/*
 * Static helpers that each send one analytics event with a small attribute map, fetching the
 * logger instance from the given context on every call. Each anonymous provider puts only the two
 * keys written inline.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class HomeWorkTracker {
    /**
     * Type and source are final so the anonymous provider can read them whenever the logger calls
     * fillAttributes.
     */
    public static void trackNavigate(Context context, final String type, final String source) {
        InfinarioAnalyticsLogger.getInstance(context).track("Navigate click",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("source", source);
                        attributes.put("type", type);
                    }
                });
    }

    /**
     * Shares its event name with trackDismissed; only the action value, "set" here and "dismiss"
     * there, tells the two apart.
     */
    public static void trackGoingToSet(Context context, final String type) {
        InfinarioAnalyticsLogger.getInstance(context).track("Search entry screen",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("action", "set");
                        attributes.put("type", type);
                    }
                });
    }

    public static void trackDismissed(Context context, final String type) {
        InfinarioAnalyticsLogger.getInstance(context).track("Search entry screen",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("action", "dismiss");
                        attributes.put("type", type);
                    }
                });
    }
}
