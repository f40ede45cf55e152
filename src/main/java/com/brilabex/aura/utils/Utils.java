package com.brilabex.aura.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.StringRes;

public class Utils {

    /**
     * The app's version code; 0 when unknown.
     */
    public static int getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The app's version name; "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * True when this install has been updated since it was first installed.
     */
    public static boolean wasAppUpdated(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.lastUpdateTime != info.firstInstallTime;
    }

    @SuppressLint("HardwareIds")
    public static String getCurrentAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrilabexString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
