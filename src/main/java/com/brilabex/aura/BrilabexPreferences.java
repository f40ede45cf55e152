package com.brilabex.aura;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app keeps its maps and data.
 */
public class BrilabexPreferences {

    /**
     * Default shared preference holding the data folder once it has been moved elsewhere.
     */
    public static final String PREF_DATA_DIR_PATH = "data_dir_path";

    private static final String DEFAULT_DATA_DIR_NAME = "data";

    /**
     * The data folder: the one stored in the preferences, otherwise "data" in the app's folder on
     * the shared storage (its internal folder when there is no shared storage).
     */
    public static String getDataDirPath(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DATA_DIR_PATH, null);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, DEFAULT_DATA_DIR_NAME).getAbsolutePath();
    }
}
