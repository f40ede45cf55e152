/*
 * Reports user activity on the SOS widget as "SOS widget screen" events. All three methods share
 * that event name and a BaseInfinarioProvider built from the stored context. Each adds exactly one
 * key (action, category or call initialized), so the key present is what tells the events apart.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;

import java.util.Map;

public class SosAnalyticsTracker {
    private final Context mContext;

    public SosAnalyticsTracker(Context context) {
        mContext = context;
    }

    public void trackAction(final String action) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen",
                new BaseInfinarioProvider(mContext) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        // Base attributes go in first; the key put after them wins if the base
                        // provider uses the same name.
                        super.fillAttributes(attributes);
                        attributes.put("action", action);
                    }
                });
    }

    public void trackCategory(final String category) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen",
                new BaseInfinarioProvider(mContext) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("category", category);
                    }
                });
    }

    /**
     * Each call builds a new provider that captures the argument; nothing is kept on this tracker
     * between calls.
     */
    public void trackCallInitialized(final String callInitialized) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("SOS widget screen",
                new BaseInfinarioProvider(mContext) {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("call initialized", callInitialized);
                    }
                });
    }
}
