package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface MapClickListener {
    void onMapClicked(String label, MapSelection mapSelection, PlaceInfo info);
}
