/*
 * Holds an itinerary's waypoints and route compute mode.
 */
package com.brilabex.aura.route.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;

public class ItineraryRouteData {

    public MapSelection[] waypoints;
    public RouteManager.RouteComputeMode computeMode;

    public ItineraryRouteData(MapSelection[] waypoints, int computeMode) {
        this.waypoints = waypoints;
        // The int is used as an ordinal; a value outside values() throws.
        this.computeMode = RouteManager.RouteComputeMode.values()[computeMode];
    }
}
