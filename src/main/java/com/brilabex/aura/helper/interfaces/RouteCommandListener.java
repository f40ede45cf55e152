package com.brilabex.aura.helper.interfaces;

/**
 * The engine asks the UI to act on the route (e.g. open navigation for a route computed from an
 * outside request).
 */
public interface RouteCommandListener {
    void onRouteCommand(Integer command);
}
