/*
 * Reports the newest map type and version from the native map layer, or "no map" when that call
 * returns null. The parent's fillAttributes adds nothing, so this key is the only attribute.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import com.brilabex.aura.map.MapControlsManager;

import java.util.Map;

public class MapVersionInfinarioProvider extends IdentificationInfinarioProvider {
    public MapVersionInfinarioProvider(Context context) {
        super(context);
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        super.fillAttributes(attributesToFill);
        String mapVersion = MapControlsManager.nativeGetNewestTypeAndVersion();
        if (mapVersion == null) {
            attributesToFill.put("map version", "no map");
        } else {
            attributesToFill.put("map version", mapVersion);
        }
    }
}
