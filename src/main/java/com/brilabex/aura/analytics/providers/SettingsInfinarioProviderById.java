/*
 * Logs a settings value under a key picked from the preference resource id given at construction.
 * An id that matches none of the listed resources adds no attribute.
 */
package com.brilabex.aura.analytics.providers;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import java.util.Map;

public class SettingsInfinarioProviderById extends SettingsInfinarioProvider {

    private final int mPreferenceId;

    public SettingsInfinarioProviderById(int preferenceId, String attributeValue) {
        super(attributeValue);
        mPreferenceId = preferenceId;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        // At most one key is put per call, so a provider built for one settings screen never
        // reports under another screen's key; switching on the R.xml fields requires them to be
        // compile-time constants.
        switch (mPreferenceId) {
            case R.xml.g:
                attributes.put("settings_info", mAttributeValue);
                break;
            case R.xml.h:
                attributes.put("settings_battery management", mAttributeValue);
                break;
            case R.xml.i:
                attributes.put("settings_dashcam", mAttributeValue);
                break;
            case R.xml.k:
                attributes.put("settings_map", mAttributeValue);
                break;
            case R.xml.l:
                attributes.put("settings_navigation", mAttributeValue);
                break;
            case R.xml.m:
                attributes.put("settings_regional", mAttributeValue);
                break;
            case R.xml.n:
                attributes.put("settings_route planning", mAttributeValue);
                break;
            case R.xml.o:
                attributes.put("settings_smart bluetooth", mAttributeValue);
                break;
            case R.xml.p:
                attributes.put("settings_notifications and sounds", mAttributeValue);
                break;
            case R.xml.r:
                attributes.put("settings_voice commands", mAttributeValue);
                break;
            // Unknown ids leave the map untouched instead of logging the value under a generic
            // key.
            default:
                break;
        }
    }
}
