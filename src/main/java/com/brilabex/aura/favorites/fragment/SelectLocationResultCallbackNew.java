package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * SelectLocationResultCallback of the map picker, which also tells how the place was picked
 * (for tracking).
 */
public interface SelectLocationResultCallbackNew extends SelectLocationResultCallback {
    void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, String locationName, String selectionMethod);
}
