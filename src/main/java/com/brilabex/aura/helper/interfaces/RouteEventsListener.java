package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.route.data.RouteData;

import java.util.ArrayList;

/**
 * Route computation events.
 */
public interface RouteEventsListener {
    void onStartComputingProgress();
    void onFinishComputingProgress();
    void onRouteComputeFinishedAll(ArrayList<RouteData> routes);
    void onRouteComputeError(String message);
}
