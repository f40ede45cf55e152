package standin.engine;

import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.ItineraryRouteData;
import com.brilabex.aura.route.data.RouteData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Engine stand-in for RouteManager: with no map data a computation ends in an error, unless a
 * run or test gave the stand-in routes to report; then those are the computed routes.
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

    @Implementation
    protected static void ComputeRoute(long[] positions, int[] navSelTypes, long[] data, int startPositionType,
                                    int computeMode, boolean computeAlternatives) {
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

    @Implementation
    protected static boolean CanAvoidCountry(String iso) {
        return false;
    }

    @Implementation
    protected static void ComputeRouteDuration(long destination) {
    }

    @Implementation
    protected static boolean WillRouteRestore() {
        return false;
    }
}
