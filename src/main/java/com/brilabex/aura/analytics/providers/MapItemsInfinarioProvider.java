/*
 * Provider for map item events: puts the route attributes and locked state from its parents, then
 * the item type given to the constructor under the "type" key.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import java.util.Map;

public class MapItemsInfinarioProvider extends MapNaviInfinarioProvider {

    private final String mType;

    public MapItemsInfinarioProvider(Context context, String itemType) {
        mType = itemType;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        super.fillAttributes(attributesToFill);

        attributesToFill.put("type", mType);
    }
}
