/*
 * Adds the zoom menu type given at construction to the map navigation attributes, putting it after
 * super so it replaces any "type" key set there.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class ZoomMenuInfinarioProvider extends MapNaviInfinarioProvider {

    private final String mType;

    public ZoomMenuInfinarioProvider(Context context, String type) {
        mType = type;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        super.fillAttributes(attributes);
        attributes.put("type", mType);
    }
}
