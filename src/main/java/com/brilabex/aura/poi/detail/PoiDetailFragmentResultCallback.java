package com.brilabex.aura.poi.detail;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Told what to do with a place picked on a detail or result screen; the activity carries it out
 * (plans the route, adds the waypoint, sets the start...). source names the screen for tracking.
 */
public interface PoiDetailFragmentResultCallback extends FragmentResultCallback {
    void onPoiDetailFragmentResult(PoiDetailActions action, MapSelection mapSelection, String source);
}
