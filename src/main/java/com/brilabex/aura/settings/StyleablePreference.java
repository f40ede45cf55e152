package com.brilabex.aura.settings;

import android.view.View;

/**
 * Implemented by preferences that apply their own styling to an already inflated view.
 */
public interface StyleablePreference {
    /**
     * Receives the inflated view and styles it in place.
     */
    void style(View view);
}
