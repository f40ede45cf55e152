package com.brilabex.aura.helper.interfaces;

/**
 * Told when a list starts loading, shows its first items and finishes.
 */
public interface LoadingStateListener {
    void onLoadingStarted();
    void onFirstNonEmptyTick();
    void onLoadingFinished(boolean isEmpty);
}
