package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * An entry of the engine's quick search; its type tells the engine which kind of entry was picked
 * (the ordinal is what the engine reads).
 */
public class QuickSearchItem extends SearchItem {

    public enum ItemType {
    }

    public QuickSearchItem(String displayName, String iso, long treeEntry, MapSelection mapSel) {
        super(displayName, iso, treeEntry, mapSel);
    }
}
