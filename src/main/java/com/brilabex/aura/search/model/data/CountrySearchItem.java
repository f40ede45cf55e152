package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A country of the address search.
 */
public class CountrySearchItem extends SearchItem {

    public CountrySearchItem(String displayName, String iso, long treeEntry, MapSelection mapSel) {
        super(displayName, iso, treeEntry, mapSel);
    }
}
