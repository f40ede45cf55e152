package com.brilabex.aura.route;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.route.data.ItineraryRouteData;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.TrafficItem;

/**
 * The engine's routing: computing, recomputing, restoring and querying the route. Results come
 * back through the route events.
 */
public class RouteManager {

    /**
     * The ordinal is the engine's compute mode.
     */
    public enum RouteComputeMode {
        MODE_CAR,
        MODE_PEDESTRIAN,
        MODE_NONE;

        public int getValue() {
            return ordinal();
        }
    }

    /**
     * Starts computing a route through the waypoints; the arrays describe waypoint i at index i.
     * Called on the core thread.
     */
    static native void ComputeRoute(long[] positions, int[] navSelTypes, long[] data, int startPositionType,
                                    int computeMode, boolean computeAlternatives);

    /**
     * Reads an itinerary and starts computing it; null when it can't be read. Called on the core
     * thread.
     */
    static native ItineraryRouteData ComputeFromItinerary(String itinerary, boolean computeAlternatives);

    private static native boolean ExistValidRoute();

    public static boolean nativeExistValidRoute() {
        return new ObjectHandler<Boolean>(() -> ExistValidRoute()).execute().get(false);
    }

    public static void nativeExistValidRouteAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> ExistValidRoute()).execute(resultListener);
    }

    private static native void RouteRecompute(int computeMode);

    public static void nativeRouteRecomputeAsync(final RouteComputeMode computeMode) {
        ObjectHandler.post(() -> RouteRecompute(computeMode.getValue()));
    }

    private static native void StopComputingRemoveRoute();

    public static void nativeStopComputingRemoveRouteAsync() {
        ObjectHandler.post(() -> StopComputingRemoveRoute());
    }

    private static native boolean IsComputing();

    public static boolean nativeIsComputing() {
        return new ObjectHandler<Boolean>(() -> IsComputing()).execute().get(false);
    }

    public static void nativeIsComputingAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsComputing()).execute(resultListener);
    }

    private static native void StopComputing();

    public static void nativeStopComputing() {
        ObjectHandler.postAndWait(() -> StopComputing());
    }

    private static native void ComputeRouteCameras();

    public static void nativeComputeRouteCamerasAsync() {
        ObjectHandler.post(() -> ComputeRouteCameras());
    }

    private static native boolean CanAvoidCountry(String iso);

    public static void nativeCanAvoidCountryAsync(final String iso, ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> CanAvoidCountry(iso)).execute(resultListener);
    }

    private static native void ComputeRouteDuration(long destination);

    /**
     * The duration from the current position comes back through the route events.
     */
    public static void nativeComputeRouteDurationAsync(final LongPosition destination) {
        ObjectHandler.post(() -> ComputeRouteDuration(destination.toNativeLong()));
    }

    private static native boolean WillRouteRestore();

    /**
     * Whether the engine will restore the route the app was navigating when it last stopped.
     */
    public static boolean nativeWillRouteRestore() {
        return new ObjectHandler<Boolean>(() -> WillRouteRestore()).execute().get(false);
    }

    private static native RouteAvoidsData[] GetRouteAvoids();

    /**
     * The countries the computed route passes through, in route order; empty without a route.
     */
    public static RouteAvoidsData[] nativeGetRouteAvoids() {
        return new ObjectHandler<RouteAvoidsData[]>(() -> GetRouteAvoids()).execute().get(new RouteAvoidsData[0]);
    }

    private static native TrafficItem[] GetComputedTrafficForRoutes();

    /**
     * The traffic on each computed route, in the order the routes were reported.
     */
    public static TrafficItem[] nativeGetComputedTrafficForRoutes() {
        return new ObjectHandler<TrafficItem[]>(() -> GetComputedTrafficForRoutes()).execute().get(new TrafficItem[0]);
    }

    private static native void AvoidCountry(String iso, boolean avoid);

    /**
     * Whether the next computations avoid the country.
     */
    public static void nativeAvoidCountryAsync(final String iso, final boolean avoid) {
        ObjectHandler.post(() -> AvoidCountry(iso, avoid));
    }
}
