package com.tormedex.gpsoffline.activity;

import com.brilabex.aura.settings.data.SettingsManager;

/**
 * The map's colour scheme (day or night) as the engine last reported it; the app starts in day.
 */
public class ColorScheme {

    private SettingsManager.EColorScheme mColorScheme = SettingsManager.EColorScheme.eDay;

    /**
     * Takes the engine's scheme; true when it differs from the one held.
     */
    public boolean setColorScheme(SettingsManager.EColorScheme colorScheme) {
        if (colorScheme == null || colorScheme == mColorScheme) {
            return false;
        }
        mColorScheme = colorScheme;
        return true;
    }

    public boolean isNightScheme() {
        return mColorScheme == SettingsManager.EColorScheme.eNight;
    }
}
