package standin.engine;

import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for RouteSummary: the totals of the route the stand-in computed (the first of
 * the routes a run or test gave it) and the waypoints it was computed through (less the skipped
 * via points), nothing without one.
 */
@Implements(RouteSummary.class)
public class ShadowRouteSummary {
    private static RouteData route() {
        return (EngineState.sValidRoute && !EngineState.sRoutes.isEmpty()) ? EngineState.sRoutes.get(0) : null;
    }

    @Implementation
    protected static int GetTotalTime() {
        return route() != null ? route().getTotalDuration() : 0;
    }

    @Implementation
    protected static long GetTotalDistance() {
        return route() != null ? route().getLength() : 0L;
    }

    @Implementation
    protected static int GetRouteWayPointsCount() {
        return route() != null ? Math.max(2, EngineState.sRouteWaypoints) : 0;
    }

    @Implementation
    protected static void CancelRoute() {
        if (EngineState.sValidRoute) {
            EngineState.sValidRoute = false;
            EngineEvents.call(EngineEvents.MAP, "onRouteCanceled", false);
        }
    }

    @Implementation
    protected static String GetEndPointText() {
        return "";
    }

    @Implementation
    protected static void SkipViaPoint(long position) {
        if (EngineState.sRouteWaypoints > 2) {
            EngineState.sSkippedViaPoints.add(position);
            EngineState.sRouteWaypoints--;
            EngineEvents.call(EngineEvents.ROUTE, "onWaypointRemoved", 1);
        }
    }

    @Implementation
    protected static boolean IsStartPoint(long position) {
        return false;
    }

    @Implementation
    protected static boolean IsEndPoint(long position) {
        return false;
    }

    @Implementation
    protected static boolean IsWaypoint(long position) {
        return false;
    }
}
