package com.brilabex.aura.helper.interfaces;

public interface ConnectionChangeListener {
    void onConnectionChanged(Boolean isConnected);
}
