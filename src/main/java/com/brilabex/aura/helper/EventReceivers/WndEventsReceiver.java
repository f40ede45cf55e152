package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.helper.interfaces.ImportPoiListener;

/**
 * Window events of the engine: the auto-close countdown of a screen and POI imports. The engine
 * calls the static on... methods; each hands the event to the listeners registered for it, on the
 * main thread.
 */
public class WndEventsReceiver {

    private static final Listeners<AutoCloseListener> sAutoCloseListeners = new Listeners<>();
    private static final Listeners<ImportPoiListener> sImportPoiListeners = new Listeners<>();

    public static void registerAutoCloseListener(AutoCloseListener listener) {
        sAutoCloseListeners.register(listener);
    }

    public static void unregisterAutoCloseListener(AutoCloseListener listener) {
        sAutoCloseListeners.unregister(listener);
    }

    public static void registerImportPoiListener(ImportPoiListener listener) {
        sImportPoiListeners.register(listener);
    }

    public static void unregisterImportPoiListener(ImportPoiListener listener) {
        sImportPoiListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onAutoClose(final int tick, final boolean countDown) {
        sAutoCloseListeners.fire(l -> l.onAutoClose(tick, countDown));
    }

    public static void onAutoCloseReset() {
        sAutoCloseListeners.fire(AutoCloseListener::onAutoCloseReset);
    }

    public static void onImportPoiFinished(final int count) {
        sImportPoiListeners.fire(l -> l.onImportPoiFinished(count));
    }
}
