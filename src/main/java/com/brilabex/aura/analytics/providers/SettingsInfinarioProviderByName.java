/*
 * Logs a settings value under a key picked by matching the fragment class name given at
 * construction against the four settings fragments listed below. A name matching none of them adds
 * no attribute.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.settings.fragments.DropboxSettingsFragment;
import com.brilabex.aura.settings.fragments.FuelSettingsFragment;
import com.brilabex.aura.settings.fragments.GiveUsFeedbackFragment;
import com.brilabex.aura.settings.fragments.MapsAndDataStorageSettingsFragment;

import java.util.Map;

public class SettingsInfinarioProviderByName extends SettingsInfinarioProvider {

    /**
     * These are fully qualified names from getName, so callers must pass the same form; a simple
     * name such as "FuelSettingsFragment" matches nothing.
     */
    private static final String FUEL_PRICES = FuelSettingsFragment.class.getName();
    private static final String MAPS_AND_DATA_STORAGE = MapsAndDataStorageSettingsFragment.class.getName();
    private static final String BACKUP_AND_RESTORE = DropboxSettingsFragment.class.getName();
    private static final String GIVE_US_FEEDBACK = GiveUsFeedbackFragment.class.getName();

    private final String mClassName;

    public SettingsInfinarioProviderByName(String className, String attributeValue) {
        super(attributeValue);
        mClassName = className;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        // Calling equals on the constant means a null class name does not throw; it matches no
        // branch and nothing is added.
        if (FUEL_PRICES.equals(mClassName)) {
            attributes.put("settings_fuel prices", mAttributeValue);
        } else if (MAPS_AND_DATA_STORAGE.equals(mClassName)) {
            attributes.put("settings_maps and data storage", mAttributeValue);
        } else if (BACKUP_AND_RESTORE.equals(mClassName)) {
            attributes.put("settings_backup and restore", mAttributeValue);
        } else if (GIVE_US_FEEDBACK.equals(mClassName)) {
            attributes.put("settings_give us feedback", mAttributeValue);
        }
    }
}
