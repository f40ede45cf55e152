/*
 * Provider for map bubble taps: adds the route attributes and locked state from its parents, then
 * a fixed "bubble tapped" status and the optional tap type.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class MapBubbleInfinarioProvider extends MapNaviInfinarioProvider {

    private final String mStatus;
    private String mTapType = null;

    public MapBubbleInfinarioProvider(Context context, String tapType) {
        mStatus = "bubble tapped";
        mTapType = tapType;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        super.fillAttributes(attributesToFill);

        attributesToFill.put("status", mStatus);
        // A null tap type leaves the "tap type" key out.
        if (mTapType != null) {
            attributesToFill.put("tap type", mTapType);
        }
    }
}
