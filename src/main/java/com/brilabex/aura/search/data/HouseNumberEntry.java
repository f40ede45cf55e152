/*
 * Carries a house number, its map selection and a result flag;
 * SearchManager.nativeGetHouseNumberNavSel returns it.
 */
package com.brilabex.aura.search.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

public class HouseNumberEntry {
    public int mHouseNumber;
    public MapSelection mMapSel;
    /**
     * Fixed at construction and the only field isValid reads.
     */
    private final boolean mResultState;

    public HouseNumberEntry(boolean resultState, int houseNumber, MapSelection mapSel) {
        mResultState = resultState;
        mHouseNumber = houseNumber;
        mMapSel = mapSel;
    }

    public boolean isValid() {
        return mResultState;
    }
}
