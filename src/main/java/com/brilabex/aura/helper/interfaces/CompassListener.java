package com.brilabex.aura.helper.interfaces;

public interface CompassListener {
    void onRotationChanged(Float rotation);
}
