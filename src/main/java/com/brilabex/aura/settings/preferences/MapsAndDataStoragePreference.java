/*
 * Entry that opens the maps-and-data-storage screen and summarizes where the data directory lives.
 * initPref sets the fragment class name for the parent class, and getSummaryString reports SD card
 * or internal flash from the stored data directory path.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.settings.fragments.MapsAndDataStorageSettingsFragment;
import com.brilabex.aura.utils.FileUtils;

import java.io.File;

public class MapsAndDataStoragePreference extends FragmentPreference {

    public MapsAndDataStoragePreference(Context context) {
        super(context);
    }

    public MapsAndDataStoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapsAndDataStoragePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);
        mClassName = MapsAndDataStorageSettingsFragment.class.getName();
    }

    @Override
    protected String getSummaryString(Context context) {
        String summaryString;

        String dataPath = BrilabexPreferences.getDataDirPath(context);
        // A null path falls back to the internal flash label; otherwise the removable-storage
        // check on that File picks between the SD card and internal flash labels.
        if (dataPath != null) {
            boolean isRemovableStorage = FileUtils.isFileOnRemovableStorage(new File(dataPath));
            summaryString = getContext().getString(isRemovableStorage ? R.string.select_location_sd_card
                    : R.string.select_location_internal_flash);
        } else {
            summaryString = getContext().getString(R.string.select_location_internal_flash);
        }

        return summaryString;
    }
}
