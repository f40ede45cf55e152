package com.brilabex.aura.events.core;

/**
 * Told once the engine has finished its initialisation.
 */
public interface InitCoreListener {
    void onInitCoreDone();
}
