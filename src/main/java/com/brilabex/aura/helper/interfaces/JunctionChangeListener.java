package com.brilabex.aura.helper.interfaces;

public interface JunctionChangeListener {
    void onJunctionViewChanged(Boolean shown);
}
