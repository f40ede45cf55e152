package com.brilabex.aura.search.model.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * One entry of a search or favourites list: a name and the map selection it stands for.
 */
public abstract class ListItem {

    public abstract String getDisplayName();

    public abstract MapSelection getMapSel();

    /**
     * The position of the item's map selection; LongPosition.Invalid when it has none.
     */
    public LongPosition getLongPosition() {
        final MapSelection mapSel = getMapSel();
        return mapSel != null ? mapSel.getPosition() : LongPosition.Invalid;
    }
}
