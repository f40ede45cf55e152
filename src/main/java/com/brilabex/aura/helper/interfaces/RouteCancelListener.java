package com.brilabex.aura.helper.interfaces;

public interface RouteCancelListener {
    void onRouteCanceled(Boolean tapOnMapPin);
}
