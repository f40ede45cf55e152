package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.MarketPlaceListener;
import com.brilabex.aura.helper.interfaces.StoreBaseListener;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Store events of the engine: the store list, store messages, the connection, and market place
 * product details and installs. The engine calls the static on... methods; each hands the event
 * to the listeners registered for it, on the main thread.
 */
public class StoreBaseEventsReceiver {

    private static final Listeners<StoreBaseListener> sEventsListeners = new Listeners<>();
    private static final Listeners<MarketPlaceListener> sMarketPlaceListeners = new Listeners<>();

    public static void registerEventsListener(StoreBaseListener listener) {
        sEventsListeners.register(listener);
    }

    public static void unregisterEventsListener(StoreBaseListener listener) {
        sEventsListeners.unregister(listener);
    }

    public static void registerMarketPlaceListener(MarketPlaceListener listener) {
        sMarketPlaceListeners.register(listener);
    }

    public static void unregisterMarketPlaceListener(MarketPlaceListener listener) {
        sMarketPlaceListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onListLoaded(final ArrayList<StoreEntry> entries, final boolean isUpdateRequired) {
        sEventsListeners.fire(l -> l.onListLoaded(entries, isUpdateRequired));
    }

    public static void onStoreMessage(final String message) {
        sEventsListeners.fire(l -> l.onStoreMessage(message));
    }

    public static void onConnectionChanged(final boolean connected) {
        sEventsListeners.fire(l -> l.onConnectionChanged(connected));
    }

    public static void onProductDetail(final ProductDetailEntry product) {
        sMarketPlaceListeners.fire(l -> l.onProductDetail(product));
    }

    public static void onInstallDone() {
        sMarketPlaceListeners.fire(MarketPlaceListener::onInstallDone);
    }
}
