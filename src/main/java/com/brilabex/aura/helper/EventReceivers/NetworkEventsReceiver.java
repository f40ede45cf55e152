package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;

import java.util.HashSet;

/**
 * Network events of the engine: client initialisation, speed camera updates and connection
 * changes. The engine calls the static on... methods; each hands the event to the listeners
 * registered for it, on the main thread.
 */
public class NetworkEventsReceiver {

    private static final Listeners<InitClientListener> sInitClientListeners = new Listeners<>();
    private static final Listeners<SpeedCamsListener> sSpeedCamsListeners = new Listeners<>();
    private static final Listeners<ConnectionChangeListener> sConnectionChangeListeners = new Listeners<>();

    public static void registerInitClientListener(InitClientListener listener) {
        sInitClientListeners.register(listener);
    }

    public static void unregisterInitClientListener(InitClientListener listener) {
        sInitClientListeners.unregister(listener);
    }

    public static void registerSpeedCamsListener(SpeedCamsListener listener) {
        sSpeedCamsListeners.register(listener);
    }

    public static void unregisterSpeedCamsListener(SpeedCamsListener listener) {
        sSpeedCamsListeners.unregister(listener);
    }

    public static void registerConnectionChangeListener(ConnectionChangeListener listener) {
        sConnectionChangeListeners.register(listener);
    }

    public static void unregisterConnectionChangeListener(ConnectionChangeListener listener) {
        sConnectionChangeListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onInitClientDone(final HashSet<AbTest> abTests) {
        sInitClientListeners.fire(l -> l.onInitClientDone(abTests));
    }

    public static void onInitClientError() {
        sInitClientListeners.fire(InitClientListener::onInitClientError);
    }

    public static void onSpeedCamsUpdateStarted() {
        sSpeedCamsListeners.fire(SpeedCamsListener::onSpeedCamsUpdateStarted);
    }

    public static void onSpeedCamsUpdateFinished() {
        sSpeedCamsListeners.fire(SpeedCamsListener::onSpeedCamsUpdateFinished);
    }

    public static void onSpeedCamsUpToDate() {
        sSpeedCamsListeners.fire(SpeedCamsListener::onSpeedCamsUpToDate);
    }

    public static void onConnectionChanged(final boolean isConnected) {
        sConnectionChangeListeners.fire(l -> l.onConnectionChanged(isConnected));
    }
}
