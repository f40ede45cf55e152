package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;

/**
 * Told when navigation along a route starts and ends; registers itself with the
 * MapEventsReceiver.
 */
public abstract class NavigateStateListener {

    public abstract void onNavigateModeStarted();

    public abstract void onNavigateModeEnded();

    public void register() {
        MapEventsReceiver.registerNavigateStateListener(this);
    }

    public void unregister() {
        MapEventsReceiver.unregisterNavigateStateListener(this);
    }
}
