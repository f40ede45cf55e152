/*
 * Sends "Route selection screen" events that add the given action and the source fixed at
 * construction to the route info attributes from SimpleRouteInfoInfinarioProvider.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;

import java.util.Map;

public class RouteSelectionScreenTracker {
    private final Context mContext;
    private final String mSource;

    public RouteSelectionScreenTracker(Context context, String source) {
        mContext = context;
        mSource = source;
    }

    public void trackAction(final String action) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("Route selection screen",
            new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    // Called before the puts so that action and source override any same-named
                    // keys the base provider writes.
                    super.fillAttributes(attributes);
                    attributes.put("action", action);
                    attributes.put("source", mSource);
                }
            });
    }
}
