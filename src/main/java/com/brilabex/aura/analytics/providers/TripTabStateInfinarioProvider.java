/*
 * Logs whether the trip tab opened with the travel tooltip and the tab state named by the
 * subclass. The tooltip flag is fixed at construction, while the state name is requested on each
 * call.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public abstract class TripTabStateInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final boolean mOpenedWithTravelTooltip;

    public TripTabStateInfinarioProvider(boolean openedWithTravelTooltip) {
        mOpenedWithTravelTooltip = openedWithTravelTooltip;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        attributes.put("Tooltip was shown", mOpenedWithTravelTooltip);
        attributes.put("State", getStateName());
    }

    protected abstract String getStateName();
}
