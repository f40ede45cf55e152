package com.brilabex.aura.helper.interfaces;

public interface MapsAvailabilityListener {
    void onMapsAvailabilityChanged(Boolean available);
}
