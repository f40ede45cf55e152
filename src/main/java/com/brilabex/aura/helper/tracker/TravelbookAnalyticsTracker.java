/*
 * Sends "Travelbook screen" events built on the base attributes of a BaseInfinarioProvider created
 * from the stored context. trackAction adds an action key and trackRouteDetailClicked adds a route
 * detail clicked key. Both use the same event name, so the key present separates them.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;

import java.util.Map;

public class TravelbookAnalyticsTracker {
    private final Context mContext;

    public TravelbookAnalyticsTracker(Context context) {
        mContext = context;
    }

    public void trackAction(final String action) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("Travelbook screen",
                new BaseInfinarioProvider(mContext) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("action", action);
                    }
                });
    }

    /**
     * The anonymous provider captures the argument and puts it under a key containing spaces. It
     * is added after the base attributes, so it takes precedence if the names clash.
     */
    public void trackRouteDetailClicked(final String detailClicked) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("Travelbook screen",
                new BaseInfinarioProvider(mContext) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("route detail clicked", detailClicked);
                    }
                });
    }
}
