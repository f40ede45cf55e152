package com.briroto.android.lib;

import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Platform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Names and headers of the log files and error reports.
 */
class LogHelper
{
    static GContextHolder contextHolder;
    static String deviceId;

    /**
     * "briroto_<UTC time>_<4 random digits>" when unique, else without the digits.
     */
    public static String buildLogName(GContextHolder holder, long time, boolean unique)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder(48);
        sb.append("briroto_").append(format.format(new Date(time)));
        if (unique) {
            sb.append('_').append((int)(Platform.random() * 10000));
        }
        return sb.toString();
    }

    /**
     * One line per running instance: server, key and version; with full, also the device.
     */
    public static String buildSessionInfo(GVector<GBrirotoPrivate> instances, boolean full)
    {
        StringBuilder sb = new StringBuilder(256);
        int count = (null == instances) ? 0 : instances.size();
        for (int i = 0; i < count; ++i) {
            GBrirotoPrivate briroto = instances.elementAt(i);
            sb.append("instance: ").append(briroto.getBaseUrl())
              .append(" key: ").append(briroto.getApiKey())
              .append(" version: ").append(briroto.getApiVersionFull()).append('\n');
        }
        if (full) {
            sb.append("device: ").append(deviceId).append('\n');
            sb.append("os: ").append(Platform.getOsName()).append(' ').append(Platform.getPropertyMap().getString("release")).append('\n');
        }
        return sb.toString();
    }

    public static String buildReport(String name, long time, String sessionInfo, String error)
    {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("name: ").append(name).append('\n');
        sb.append("time: ").append(Platform.timeToString(time)).append('\n');
        if (null != contextHolder) {
            sb.append("app: ").append(Platform.getAppId(contextHolder.getContext())).append(' ')
              .append(Platform.getAppVersion(contextHolder.getContext())).append('\n');
        }
        if (null != sessionInfo) {
            sb.append(sessionInfo);
        }
        if (null != error) {
            sb.append('\n').append(error).append('\n');
        }
        return sb.toString();
    }
}
