package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.AlternativeRouteSelectedListener;
import com.brilabex.aura.helper.interfaces.CurrentStreetChangeListener;
import com.brilabex.aura.helper.interfaces.JunctionChangeListener;
import com.brilabex.aura.helper.interfaces.RouteCommandListener;
import com.brilabex.aura.helper.interfaces.RouteDataChangeListener;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.helper.interfaces.RouteEventsListener;
import com.brilabex.aura.helper.interfaces.RouteWaypointReachedListener;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.util.ArrayList;

/**
 * Route events of the engine: computation, another route chosen on the map, junction view, current
 * street, waypoints, route durations. The engine calls the static on... methods; each hands the
 * event to the listeners registered for it, on the main thread.
 */
public class RouteEventsReceiver {

    private static final Listeners<JunctionChangeListener> sJunctionChangeListeners = new Listeners<>();
    private static final Listeners<RouteEventsListener> sRouteEventsListeners = new Listeners<>();
    private static final Listeners<CurrentStreetChangeListener> sCurrentStreetListeners = new Listeners<>();
    private static final Listeners<RouteDataChangeListener> sRouteDataChangeListeners = new Listeners<>();
    private static final Listeners<RouteWaypointReachedListener> sWaypointReachedListeners = new Listeners<>();
    private static final Listeners<RouteDurationListener> sRouteDurationListeners = new Listeners<>();
    private static final Listeners<RouteCommandListener> sRouteCommandListeners = new Listeners<>();
    private static final Listeners<AlternativeRouteSelectedListener> sAlternativeRouteSelectedListeners = new Listeners<>();

    public static void registerJunctionChangeListener(JunctionChangeListener listener) {
        sJunctionChangeListeners.register(listener);
    }

    public static void unregisterJunctionChangeListener(JunctionChangeListener listener) {
        sJunctionChangeListeners.unregister(listener);
    }

    public static void registerRouteEventsListener(RouteEventsListener listener) {
        sRouteEventsListeners.register(listener);
    }

    public static void unregisterRouteEventsListener(RouteEventsListener listener) {
        sRouteEventsListeners.unregister(listener);
    }

    public static void registerCurrentStreetListener(CurrentStreetChangeListener listener) {
        sCurrentStreetListeners.register(listener);
    }

    public static void unregisterCurrentStreetChangeListener(CurrentStreetChangeListener listener) {
        sCurrentStreetListeners.unregister(listener);
    }

    public static void registerRouteDataChangeListener(RouteDataChangeListener listener) {
        sRouteDataChangeListeners.register(listener);
    }

    public static void unregisterRouteDataChangeListener(RouteDataChangeListener listener) {
        sRouteDataChangeListeners.unregister(listener);
    }

    public static void registerWaypointReachedListener(RouteWaypointReachedListener listener) {
        sWaypointReachedListeners.register(listener);
    }

    public static void unregisterWaypointReachedListener(RouteWaypointReachedListener listener) {
        sWaypointReachedListeners.unregister(listener);
    }

    public static void registerRouteDurationListener(RouteDurationListener listener) {
        sRouteDurationListeners.register(listener);
    }

    public static void unregisterRouteDurationListener(RouteDurationListener listener) {
        sRouteDurationListeners.unregister(listener);
    }

    public static void registerRouteCommandListener(RouteCommandListener listener) {
        sRouteCommandListeners.register(listener);
    }

    public static void unregisterRouteCommandListener(RouteCommandListener listener) {
        sRouteCommandListeners.unregister(listener);
    }

    public static void registerAlternativeRouteSelectedListener(AlternativeRouteSelectedListener listener) {
        sAlternativeRouteSelectedListeners.register(listener);
    }

    public static void unregisterAlternativeRouteSelectedListener(AlternativeRouteSelectedListener listener) {
        sAlternativeRouteSelectedListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onJunctionViewChanged(final boolean shown) {
        sJunctionChangeListeners.fire(l -> l.onJunctionViewChanged(shown));
    }

    public static void onStartComputingProgress() {
        sRouteEventsListeners.fire(RouteEventsListener::onStartComputingProgress);
    }

    public static void onFinishComputingProgress() {
        sRouteEventsListeners.fire(RouteEventsListener::onFinishComputingProgress);
    }

    public static void onRouteComputeFinishedAll(final ArrayList<RouteData> routes) {
        sRouteEventsListeners.fire(l -> l.onRouteComputeFinishedAll(routes));
    }

    public static void onRouteComputeError(final String message) {
        sRouteEventsListeners.fire(l -> l.onRouteComputeError(message));
    }

    public static void onAlternativeRouteSelected(final int route, final TrafficItem traffic) {
        sAlternativeRouteSelectedListeners.fire(l -> l.onAlternativeRouteSelected(route, traffic));
    }

    public static void onCurrentStreetChange(final String street) {
        sCurrentStreetListeners.fire(l -> l.onCurrentStreetChange(street));
    }

    public static void onWaypointInserted(final int row, final ArrayList<ListItem> items) {
        sRouteDataChangeListeners.fire(l -> l.onWaypointInserted(row, items));
    }

    public static void onWaypointRemoved(final int row) {
        sRouteDataChangeListeners.fire(l -> l.onWaypointRemoved(row));
    }

    public static void onFinishChanged(final ArrayList<SearchItem> routeData) {
        sRouteDataChangeListeners.fire(l -> l.onFinishChanged(routeData));
    }

    public static void onWaypointReached() {
        sWaypointReachedListeners.fire(RouteWaypointReachedListener::onWaypointReached);
    }

    public static void onRouteDurationReady(final RouteDurationListener.RouteDurationResult result) {
        sRouteDurationListeners.fire(l -> l.onRouteDurationReady(result));
    }

    public static void onRouteCommand(final int command) {
        sRouteCommandListeners.fire(l -> l.onRouteCommand(command));
    }
}
