package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * An entry of the engine's address search (country, city, street, house number, place): its name,
 * the country's ISO code and the engine's tree entry, which constrains the next search step.
 */
public class SearchItem extends ListItem {

    private final String mDisplayName;
    private final String mIso;
    private final long mTreeEntry;
    private final MapSelection mMapSel;

    public SearchItem(String displayName, String iso, long treeEntry, MapSelection mapSel) {
        mDisplayName = displayName;
        mIso = iso;
        mTreeEntry = treeEntry;
        mMapSel = mapSel;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public MapSelection getMapSel() {
        return mMapSel;
    }

    public String getIso() {
        return mIso;
    }

    public long getTreeEntry() {
        return mTreeEntry;
    }
}
