package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.helper.interfaces.MapsAvailabilityListener;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Map and component store events of the engine. The engine calls the static on... methods; each
 * hands the event to the listeners registered for it, on the main thread.
 */
public class ComponentEventsReceiver {

    private static final Listeners<ComponentsListener> sEventsListeners = new Listeners<>();
    private static final Listeners<MapsAvailabilityListener> sMapsAvailabilityListeners = new Listeners<>();

    public static void registerEventsListener(ComponentsListener listener) {
        sEventsListeners.register(listener);
    }

    public static void unregisterEventsListener(ComponentsListener listener) {
        sEventsListeners.unregister(listener);
    }

    public static void registerMapsAvailabilityListener(MapsAvailabilityListener listener) {
        sMapsAvailabilityListeners.register(listener);
    }

    public static void unregisterMapsAvailabilityListener(MapsAvailabilityListener listener) {
        sMapsAvailabilityListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onInstallFinished(final String id) {
        sEventsListeners.fire(l -> l.onInstallFinished(id));
    }

    public static void onUninstallFinished(final String id) {
        sEventsListeners.fire(l -> l.onUninstallFinished(id));
    }

    public static void onDownloadProgressUpdated(final String id, final short progress, final long total, final long downloaded) {
        sEventsListeners.fire(l -> l.onDownloadProgressUpdated(id, progress, total, downloaded));
    }

    public static void onInstallWaiting(final String id) {
        sEventsListeners.fire(l -> l.onInstallWaiting(id));
    }

    public static void onListLoaded(final ArrayList<StoreEntry> entries, final boolean isUpdateRequired) {
        sEventsListeners.fire(l -> l.onListLoaded(entries, isUpdateRequired));
    }

    public static void onStoreMessage(final String message) {
        sEventsListeners.fire(l -> l.onStoreMessage(message));
    }

    public static void onMapAdded(final OfflineMapEntry entry) {
        sEventsListeners.fire(l -> l.onMapAdded(entry));
    }

    public static void onConnectionChanged(final boolean connected) {
        sEventsListeners.fire(l -> l.onConnectionChanged(connected));
    }

    public static void onMapsAvailabilityChanged(final boolean available) {
        sMapsAvailabilityListeners.fire(l -> l.onMapsAvailabilityChanged(available));
    }
}
