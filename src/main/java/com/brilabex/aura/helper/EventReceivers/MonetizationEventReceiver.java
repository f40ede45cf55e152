package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.MonetizationListener;
import com.brilabex.aura.monetization.MonetizationScreen;

import java.util.ArrayList;

/**
 * Monetization events: the monetization screens have loaded or failed to load. The loader calls
 * the static on... methods; each hands the event to the listeners registered for it, on the main
 * thread.
 */
public class MonetizationEventReceiver {

    private static final Listeners<MonetizationListener> sMonetizationListeners = new Listeners<>();

    public static void registerMonetizationListener(MonetizationListener listener) {
        sMonetizationListeners.register(listener);
    }

    public static void unregisterMonetizationListener(MonetizationListener listener) {
        sMonetizationListeners.unregister(listener);
    }

    public static void onMonetizationLoaded(final ArrayList<MonetizationScreen> screens, final String source, final String campaignId) {
        sMonetizationListeners.fire(l -> l.onMonetizationLoaded(screens, source, campaignId));
    }

    public static void onMonetizationLoadingFailed(final String source) {
        sMonetizationListeners.fire(l -> l.onMonetizationLoadingFailed(source));
    }
}
