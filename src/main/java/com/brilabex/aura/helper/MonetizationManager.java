/*
 * Counts app launches in the default shared preferences and decides from that count whether a
 * dialog is due. logAppStart adds one to the stored counter and shouldShowDialog reads it. A null
 * context makes logAppStart do nothing and makes shouldShowDialog return false.
 */
package com.brilabex.aura.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MonetizationManager
{
    public static void logAppStart(Context context)
    {
        if (context != null)
        {
            SharedPreferences preferences = getPreferences(context);
            increase(preferences, "app_start_counter");
        }
    }

    public static boolean shouldShowDialog(Context context)
    {
        boolean shouldShowDialog = false;

        if (context != null)
        {
            SharedPreferences preferences = getPreferences(context);
            int launchCount = get(preferences, "app_start_counter");
            // The dialog is due whenever the counter is a multiple of three, for example after the
            // 3rd or 6th start. It is also due at 0, before any start has been logged.
            if (launchCount % 3 == 0)
            {
                shouldShowDialog = true;
            }
        }

        return shouldShowDialog;
    }

    /*******************************
     * SharedPreferences usage
     ********************************/

    private static void increase(SharedPreferences preferences, String key)
    {
        // A missing key reads as 0, so the first increase stores 1.
        int count = preferences.getInt(key, 0);
        count++;
        setCounter(preferences, count, key);
    }

    private static int get(SharedPreferences preferences, String key)
    {
        return preferences.getInt(key, 0);
    }

    private static void setCounter(SharedPreferences preferences, int count, String key)
    {
        // apply writes to disk asynchronously, but later reads through the default preferences see
        // the new value at once.
        preferences.edit().putInt(key, count).apply();
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
