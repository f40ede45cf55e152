/*
 * Reads the int stored under the key "year" in default shared preferences, returning -1 when
 * nothing has been saved.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class YearClassUtils {

    public static int get(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("year", -1);
    }
}
