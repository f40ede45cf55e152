package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.helper.interfaces.MapBubbleListener;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * Map bubble and map click events of the engine. The engine calls the static on... methods; each
 * hands the event to the listeners registered for it, on the main thread.
 */
public class BubbleEventsReceiver {

    private static final Listeners<MapBubbleListener> sMapBubbleListeners = new Listeners<>();
    private static final Listeners<MapClickListener> sMapClickListeners = new Listeners<>();

    public static void registerMapBubbleListener(MapBubbleListener listener) {
        sMapBubbleListeners.register(listener);
    }

    public static void unregisterMapBubbleListener(MapBubbleListener listener) {
        sMapBubbleListeners.unregister(listener);
    }

    public static void registerMapClickListener(MapClickListener listener) {
        sMapClickListeners.register(listener);
    }

    public static void unregisterMapClickListener(MapClickListener listener) {
        sMapClickListeners.unregister(listener);
    }

    /**
     * Drops every bubble and map click listener (the activity is going away).
     */
    public static void reset() {
        sMapBubbleListeners.clear();
        sMapClickListeners.clear();
    }

    // Entry points of the engine

    public static void onShowBubble(final BubbleInfo info) {
        sMapBubbleListeners.fire(l -> l.onShowBubble(info));
    }

    public static void onHideBubble() {
        sMapBubbleListeners.fire(MapBubbleListener::onHideBubble);
    }

    public static void onMoveBubble(final boolean orientationChange) {
        sMapBubbleListeners.fire(l -> l.onMoveBubble(orientationChange));
    }

    public static void onMapClicked(final String label, final MapSelection mapSelection, final PlaceInfo info) {
        sMapClickListeners.fire(l -> l.onMapClicked(label, mapSelection, info));
    }
}
