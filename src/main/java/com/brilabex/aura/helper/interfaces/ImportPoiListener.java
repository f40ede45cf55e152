package com.brilabex.aura.helper.interfaces;

/**
 * The engine has imported points of interest from a file.
 */
public interface ImportPoiListener {
    void onImportPoiFinished(Integer count);
}
