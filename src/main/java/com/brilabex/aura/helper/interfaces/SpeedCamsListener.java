package com.brilabex.aura.helper.interfaces;

public interface SpeedCamsListener {
    void onSpeedCamsUpdateStarted();
    void onSpeedCamsUpdateFinished();
    void onSpeedCamsUpToDate();
}
