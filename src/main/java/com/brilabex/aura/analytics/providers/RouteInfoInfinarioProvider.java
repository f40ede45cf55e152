/*
 * Extends the simple route attributes with the waypoint count, which is read from native route
 * code each time fillAttributes runs rather than stored.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.route.RouteSummary;

import java.util.Map;

public class RouteInfoInfinarioProvider extends SimpleRouteInfoInfinarioProvider {

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        super.fillAttributes(attributes);
        attributes.put("route waypoints", getRouteWaypointsCount());
    }

    private int getRouteWaypointsCount() {
        return RouteSummary.nativeGetRouteWayPointsCount();
    }
}
