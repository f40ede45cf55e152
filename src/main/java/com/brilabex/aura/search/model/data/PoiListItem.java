package com.brilabex.aura.search.model.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A place found by a nearby or on-route place search.
 */
public class PoiListItem extends ListItem {

    private final String mDisplayName;
    private final MapSelection mMapSel;
    private final int mPoiCategory;
    private final String mFormattedDistance;

    public PoiListItem(String displayName, MapSelection mapSel, int poiCategory, String formattedDistance) {
        mDisplayName = displayName;
        mMapSel = mapSel;
        mPoiCategory = poiCategory;
        mFormattedDistance = formattedDistance;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public MapSelection getMapSel() {
        return mMapSel;
    }

    public LongPosition getPosition() {
        return getLongPosition();
    }

    public int getPoiCategory() {
        return mPoiCategory;
    }

    public String getFormattedDistance() {
        return mFormattedDistance;
    }
}
