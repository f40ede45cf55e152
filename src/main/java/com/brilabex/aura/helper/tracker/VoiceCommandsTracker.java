/*
 * Sends "Voice commands" events that carry the given action on top of the route info attributes
 * from SimpleRouteInfoInfinarioProvider, fetching the logger instance from the stored context on
 * each call.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;

import java.util.Map;

public class VoiceCommandsTracker {
    private final Context mContext;

    public VoiceCommandsTracker(Context context) {
        mContext = context;
    }

    /**
     * Nothing is cached here; every call builds a new provider.
     */
    public void trackAction(final String action) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("Voice commands",
                new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("action", action);
                    }
                });
    }
}
