package com.brilabex.aura.helper.interfaces;

public interface MapUpdateListener {
    void onMapUpdateCount(Integer count);
}
