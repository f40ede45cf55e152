/*
 * Builds a process-wide snapshot of app and device identifiers. getDeviceData fills the single
 * shared DeviceData on first use under its lock and returns that same instance on every call.
 * observeDeviceData wraps the same call in an RxJava Single on the computation scheduler. Private
 * helpers derive the manufacturer, the model name with the manufacturer prefix removed, the
 * Android ID and the app ID from manifest metadata. Most getters throw until initialization has
 * succeeded.
 */
package com.brilabex.identification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brilabex.common.utils.WordUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class DeviceIdentification {
    /**
     * The one shared instance is also the lock that serializes initialization.
     */
    private static final DeviceData sDeviceData = new DeviceData();

    public static Single<DeviceData> observeDeviceData(Context context) {
        // Single.create reports an exception thrown by getDeviceData, such as the missing app ID,
        // as onError rather than throwing on the subscriber's thread.
        return Single.<DeviceData>create(emitter -> emitter.onSuccess(getDeviceData(context)))
                .subscribeOn(Schedulers.computation());
    }

    public static DeviceData getDeviceData(Context context) {
        // VERSION_NAME is read by reflection from the BuildConfig in the context's package
        String libVersion = "1.0"; // init with default value
        try {
            // The BuildConfig class is looked up in the package of the context's runtime class.
            // Any failure, including a non-String value caught as a ClassCastException, keeps
            // "1.0". The lookup runs on every call, but its result is used only by the call that
            // initializes.
            libVersion = (String) Class.forName(context.getClass().getPackage().getName() + ".BuildConfig").getField("VERSION_NAME").get(null);
        } catch (Exception ignored) {
        }

        // The check and init run under the lock, so concurrent first callers initialize once. If
        // init throws, the flag stays false and the next call tries again.
        synchronized (sDeviceData) {
            if (!sDeviceData.mIsInitialized) {
                sDeviceData.init(context, libVersion);
            }
        }

        return sDeviceData;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getDeviceManufacturer() {
        String manufacturer = android.os.Build.MANUFACTURER;

        // The comparison ignores case, so "htc" or "Htc" becomes "HTC" before capitalize runs.
        // Other names reach capitalize unchanged.
        if (manufacturer.toLowerCase(Locale.ENGLISH).equals("htc")) {
            manufacturer = manufacturer.toUpperCase(Locale.ENGLISH);
        }

        return WordUtils.capitalize(manufacturer);
    }

    private static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;

        // For example, manufacturer "Google" with model "Google Pixel" gives "Pixel". The check is
        // case-sensitive, so "samsung" with "SM-G900" stays "SM-G900".
        if (model.startsWith(manufacturer)) {
            model = model.substring(manufacturer.length()).trim();
        }

        return model;
    }

    private static String getAppId(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing key and a failed package lookup end in IllegalStateException, which
            // propagates out of init and getDeviceData.
            if (app.metaData != null && app.metaData.containsKey("com.brilabex.traffic.APP_ID")) {
                return app.metaData.getString("com.brilabex.traffic.APP_ID");
            } else {
                throw new IllegalStateException("No com.brilabex.traffic.APP_ID metadata found");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No com.brilabex.traffic.APP_ID metadata found", e);
        }
    }

    public static class DeviceData {
        private String mAppVersion;
        private String mLibVersion;
        private String mAdvertisingId;
        private String mDeviceId;
        private String mDeviceManufacturer;
        private String mDeviceName;
        private String mPlatform;
        private String mOsVersion;
        private String mAppId;

        private boolean mIsInitialized = false;

        private DeviceData() {
        }

        /**
         * Both the app version and the lib version are set from the same reflected string.
         */
        private void init(Context context, String version) {
            if (!mIsInitialized) {
                mLibVersion = version;
                mPlatform = "Android";
                mOsVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
                mDeviceManufacturer = DeviceIdentification.getDeviceManufacturer();
                mDeviceName = DeviceIdentification.getDeviceName();
                mAppId = DeviceIdentification.getAppId(context);
                mDeviceId = getAndroidId(context);
                mAppVersion = version;
                // The flag is set last, so if getAppId throws earlier the instance stays
                // uninitialized and guarded getters keep throwing.
                mIsInitialized = true;
            }
        }

        public String getAppVersion() {
            checkInitialized();
            return mAppVersion;
        }

        public String getLibVersion() {
            checkInitialized();
            return mLibVersion;
        }

        public String getPlatform() {
            checkInitialized();
            return mPlatform;
        }

        public String getOsVersion() {
            checkInitialized();
            return mOsVersion;
        }

        public String getDeviceManufacturer() {
            return mDeviceManufacturer;
        }

        public String getDeviceName() {
            checkInitialized();
            return mDeviceName;
        }

        public String getAppId() {
            return mAppId;
        }

        public String getDeviceId() {
            checkInitialized();
            return mDeviceId;
        }

        public String getAdvertisingId() {
            checkInitialized();
            return mAdvertisingId;
        }

        /**
         * The guarded getters call this first and throw IllegalStateException if init has not
         * completed.
         */
        private void checkInitialized() {
            if (!mIsInitialized) {
                throw new IllegalStateException("DeviceData not initialized");
            }
        }
    }
}
