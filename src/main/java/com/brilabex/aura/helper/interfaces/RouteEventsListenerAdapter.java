package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.route.data.RouteData;

import java.util.ArrayList;

/**
 * Empty RouteEventsListener that registers itself with the RouteEventsReceiver.
 */
public abstract class RouteEventsListenerAdapter implements RouteEventsListener {

    public void register() {
        RouteEventsReceiver.registerRouteEventsListener(this);
    }

    public void unregister() {
        RouteEventsReceiver.unregisterRouteEventsListener(this);
    }

    @Override
    public void onStartComputingProgress() { }

    @Override
    public void onFinishComputingProgress() { }

    @Override
    public void onRouteComputeFinishedAll(ArrayList<RouteData> routes) { }

    @Override
    public void onRouteComputeError(String message) { }
}
