/*
 * Adds the "locked" state from getLockedState on top of the parent's route attributes for map
 * navigation events.
 */
package com.brilabex.aura.analytics.providers;

import java.util.Map;

public abstract class MapNaviInfinarioProvider extends RouteInfoInfinarioProvider {

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        super.fillAttributes(attributesToFill);
        attributesToFill.put("locked", getLockedState());
    }

}
