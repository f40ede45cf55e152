package standin.engine;

import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.ItineraryRouteData;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.TrafficItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Engine stand-in for RouteManager: with no map data a computation ends in an error, unless a
 * run or test gave the stand-in routes to report; then those are the computed routes, with the
 * countries and traffic it was given for them.
 */
@Implements(RouteManager.class)
public class ShadowRouteManager {

    static final String NO_MAP_DATA = "The route can't be computed: there is no map data.";

    private static void compute() {
        EngineEvents.call(EngineEvents.ROUTE, "onStartComputingProgress");
        if (EngineState.sRoutes.isEmpty()) {
            EngineState.sValidRoute = false;
            EngineEvents.call(EngineEvents.ROUTE, "onRouteComputeError", NO_MAP_DATA);
        } else {
            EngineState.sValidRoute = true;
            EngineEvents.call(EngineEvents.ROUTE, "onFinishComputingProgress");
            EngineEvents.call(EngineEvents.ROUTE, "onRouteComputeFinishedAll", new ArrayList<RouteData>(EngineState.sRoutes));
        }
    }

    /**
     * A tap on the map chose the reported route with the index (from 0): the engine reports it
     * with the traffic it was given for that route.
     */
    public static void chooseRoute(int index) {
        EngineEvents.call(EngineEvents.ROUTE, "onAlternativeRouteSelected", index,
                index < EngineState.sRouteTraffic.size() ? EngineState.sRouteTraffic.get(index) : null);
    }

    @Implementation
    protected static void ComputeRoute(long[] positions, int[] navSelTypes, long[] data, int startPositionType,
                                    int computeMode, boolean computeAlternatives) {
        EngineState.sRouteWaypoints = positions.length;
        ShadowMapControlsManager.sComputeMode = computeMode;
        compute();
    }

    @Implementation
    protected static ItineraryRouteData ComputeFromItinerary(String itinerary, boolean computeAlternatives) {
        return null;
    }

    @Implementation
    protected static boolean ExistValidRoute() {
        return EngineState.sValidRoute;
    }

    @Implementation
    protected static void RouteRecompute(int computeMode) {
        ShadowMapControlsManager.sComputeMode = computeMode;
        compute();
    }

    @Implementation
    protected static void StopComputingRemoveRoute() {
        EngineState.sValidRoute = false;
    }

    @Implementation
    protected static boolean IsComputing() {
        return false;
    }

    @Implementation
    protected static void StopComputing() {
    }

    @Implementation
    protected static void ComputeRouteCameras() {
    }

    /**
     * A country the route passes through, but neither the start's nor the destination's.
     */
    @Implementation
    protected static boolean CanAvoidCountry(String iso) {
        int index = EngineState.sRouteCountries.indexOf(iso);
        return index > 0 && index < EngineState.sRouteCountries.size() - 1;
    }

    @Implementation
    protected static RouteAvoidsData[] GetRouteAvoids() {
        return EngineState.routeAvoids();
    }

    @Implementation
    protected static TrafficItem[] GetComputedTrafficForRoutes() {
        return EngineState.sValidRoute ? EngineState.sRouteTraffic.toArray(new TrafficItem[0]) : new TrafficItem[0];
    }

    @Implementation
    protected static void AvoidCountry(String iso, boolean avoid) {
        EngineState.sAvoidedCountries.remove(iso);
        if (avoid) {
            EngineState.sAvoidedCountries.add(iso);
        }
    }

    @Implementation
    protected static void ComputeRouteDuration(long destination) {
    }

    /**
     * The engine restores the route it held when the app stopped.
     */
    @Implementation
    protected static boolean WillRouteRestore() {
        return EngineState.sValidRoute;
    }
}
