package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Told the place picked for home, work or a favourite, with its place category and the name to
 * store it under.
 */
public interface SelectLocationResultCallback extends FragmentResultCallback {
    void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName);
}
