package com.briroto.android.hal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.Primitive;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts about the device and the app.
 */
public class Platform
{
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getOsName()
    {
        return "android";
    }

    /**
     * Push tokens of this platform come from Firebase Cloud Messaging.
     */
    public static String getPushType()
    {
        return "fcm";
    }

    /**
     * A new random id; callers persist it where it must stay the same.
     */
    public static String generateDeviceId()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getAppId(Context context)
    {
        return context.getPackageName();
    }

    /**
     * The app's version name, or "0" when the package manager does not know it.
     */
    public static String getAppVersion(Context context)
    {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (null == info.versionName) ? "0" : info.versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Hex SHA-1 of the UTF-8 bytes.
     */
    public static String sha1(String value)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Uniform in [0, 1).
     */
    public static double random()
    {
        return RANDOM.nextDouble();
    }

    public static long getThreadId()
    {
        return Thread.currentThread().getId();
    }

    public static String timeToString(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Device facts shown in debug dumps.
     */
    public static GPrimitive getPropertyMap()
    {
        GPrimitive map = new Primitive(2);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("sdk", (long)Build.VERSION.SDK_INT);
        map.put("release", Build.VERSION.RELEASE);
        return map;
    }
}
