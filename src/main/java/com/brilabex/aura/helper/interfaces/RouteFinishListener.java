package com.brilabex.aura.helper.interfaces;

public interface RouteFinishListener {
    void onRouteFinished();
    void onRouteFinishedSoft();
}
