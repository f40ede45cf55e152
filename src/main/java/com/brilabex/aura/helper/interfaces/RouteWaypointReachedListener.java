package com.brilabex.aura.helper.interfaces;

public interface RouteWaypointReachedListener {
    void onWaypointReached();
}
