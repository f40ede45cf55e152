package com.brilabex.aura.helper.interfaces;

/**
 * The engine has finished preparing the map terrain.
 */
public interface TerrainProcessedListener {
    void onTerrainProcessed();
}
