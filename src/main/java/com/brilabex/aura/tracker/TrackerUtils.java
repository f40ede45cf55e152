package com.brilabex.aura.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.brilabex.aura.BrilabexPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Values that the analytics events report: sizes in megabytes, disk space, connectivity, installed
 * maps.
 */
public class TrackerUtils {

    private static final long BYTES_IN_MEGABYTE = 1024L * 1024L;
    private static final String PREF_INSTALLED_MAPS = "tracker_installed_maps";

    /**
     * Whole megabytes, rounded down.
     */
    public static long bytesToMegabytes(long bytes) {
        return bytes / BYTES_IN_MEGABYTE;
    }

    /**
     * The size in megabytes for display, e.g. "12 MB"; a size under one megabyte shows as "1 MB".
     */
    public static String getSizeInMbString(long bytes) {
        long megabytes = bytesToMegabytes(bytes);
        if (megabytes == 0 && bytes > 0) {
            megabytes = 1;
        }
        return megabytes + " MB";
    }

    /**
     * "wifi", "mobile", "other" or "offline".
     */
    public static String getConnectivityType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "offline";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * Free space of the storage that holds the data folder.
     */
    public static long getFreeDiskSpaceInMegabytes(Context context) {
        StatFs stat = getDataStorageStat(context);
        return stat != null ? bytesToMegabytes(stat.getAvailableBytes()) : 0;
    }

    /**
     * Size of the storage that holds the data folder.
     */
    public static long getTotalDiskSpaceInMegabytes(Context context) {
        StatFs stat = getDataStorageStat(context);
        return stat != null ? bytesToMegabytes(stat.getTotalBytes()) : 0;
    }

    /**
     * Remembers a map as installed (for the installed maps that analytics reports).
     */
    public static void addInstalledMapToPrefs(Context context, String map) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> maps = new HashSet<>(preferences.getStringSet(PREF_INSTALLED_MAPS, new HashSet<String>()));
        if (maps.add(map)) {
            preferences.edit().putStringSet(PREF_INSTALLED_MAPS, maps).apply();
        }
    }

    public static void removeMapFromPrefs(Context context, String map) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> maps = new HashSet<>(preferences.getStringSet(PREF_INSTALLED_MAPS, new HashSet<String>()));
        if (maps.remove(map)) {
            preferences.edit().putStringSet(PREF_INSTALLED_MAPS, maps).apply();
        }
    }

    private static StatFs getDataStorageStat(Context context) {
        File file = new File(BrilabexPreferences.getDataDirPath(context));
        // the data folder may not exist yet: measure the nearest folder that does
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return null;
        }
        try {
            return new StatFs(file.getAbsolutePath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
