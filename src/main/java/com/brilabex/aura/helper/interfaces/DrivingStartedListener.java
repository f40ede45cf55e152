package com.brilabex.aura.helper.interfaces;

public interface DrivingStartedListener {
    void onDrivingStarted();
}
