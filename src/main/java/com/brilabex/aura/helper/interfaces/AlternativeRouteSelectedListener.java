package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.route.data.TrafficItem;

/**
 * Another of the computed routes was chosen on the map: its index and its traffic.
 */
public interface AlternativeRouteSelectedListener {
    void onAlternativeRouteSelected(Integer currentlySelectedRoute, TrafficItem traffic);
}
