package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.InstructionChangeListener;
import com.brilabex.aura.helper.interfaces.LaneAssistListener;
import com.brilabex.aura.helper.interfaces.NotificationCenterListener;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;

import java.util.ArrayList;

/**
 * Guidance events of the engine while navigating: the next instruction, the lane assist and the
 * entries of the notification center. The engine calls the static on... methods; each hands the event to the listeners
 * registered for it, on the main thread.
 */
public class NavigateEventsReceiver {

    private static final Listeners<InstructionChangeListener> sInstructionListeners = new Listeners<>();
    private static final Listeners<LaneAssistListener> sLaneAssistListeners = new Listeners<>();
    private static final Listeners<NotificationCenterListener> sNotificationCenterListeners = new Listeners<>();

    public static void registerInstructionChangeListener(InstructionChangeListener listener) {
        sInstructionListeners.register(listener);
    }

    public static void unregisterInstructionChangeListener(InstructionChangeListener listener) {
        sInstructionListeners.unregister(listener);
    }

    public static void registerLaneAssistListener(LaneAssistListener listener) {
        sLaneAssistListeners.register(listener);
    }

    public static void unregisterLaneAssistListener(LaneAssistListener listener) {
        sLaneAssistListeners.unregister(listener);
    }

    public static void registerNotificationCenterListener(NotificationCenterListener listener) {
        sNotificationCenterListeners.register(listener);
    }

    public static void unregisterNotificationCenterListener(NotificationCenterListener listener) {
        sNotificationCenterListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onInstructionChanged(final int direction, final int distance, final String text) {
        sInstructionListeners.fire(l -> l.onInstructionChanged(direction, distance, text));
    }

    public static void onLaneAssistChanged(final ArrayList<LaneAssistItem> lanes) {
        sLaneAssistListeners.fire(l -> l.onLaneAssistChanged(lanes));
    }

    public static void onLaneAssistHidden() {
        sLaneAssistListeners.fire(LaneAssistListener::onLaneAssistHidden);
    }

    /**
     * An entry of the notification center; see NotificationCenterItem.create for the values.
     */
    public static void onNotificationAdded(final int id, final int notificationType, final int type, final int detail, final String text) {
        final NotificationCenterItem item = NotificationCenterItem.create(id, notificationType, type, detail, text);
        if (item != null) {
            sNotificationCenterListeners.fire(l -> l.onNotificationAdded(item));
        }
    }

    public static void onNotificationRemoved(final int id) {
        sNotificationCenterListeners.fire(l -> l.onNotificationRemoved(id));
    }
}
