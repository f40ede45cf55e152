package com.brilabex.traffic.utils.sender;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Where the senders post: the event-hub namespace endpoint (scheme, host and port), the hub for
 * one kind of data and the shared access key, all from the application's manifest meta-data.
 * Without a namespace nothing can be posted.
 */
public final class EventHubSettings {

    public static final String META_NAMESPACE = "com.brilabex.traffic.EVENT_HUB_NAMESPACE";
    public static final String META_KEY_NAME = "com.brilabex.traffic.EVENT_HUB_KEY_NAME";
    public static final String META_KEY = "com.brilabex.traffic.EVENT_HUB_KEY";
    /** Hub of the movement (FCD) records */
    public static final String META_FCD_HUB = "com.brilabex.traffic.EVENT_HUB_FCD";
    /** Hub of the signal snapshots */
    public static final String META_SIGNAL_HUB = "com.brilabex.traffic.EVENT_HUB_SIGNAL";

    private final String mNamespace;
    private final String mHub;
    private final String mKeyName;
    private final String mKey;

    private EventHubSettings(Bundle metaData, String hubKey) {
        mNamespace = metaData.getString(META_NAMESPACE);
        mHub = metaData.getString(hubKey);
        mKeyName = metaData.getString(META_KEY_NAME);
        mKey = metaData.getString(META_KEY, "");
    }

    /**
     * @param hubKey {@link #META_FCD_HUB} or {@link #META_SIGNAL_HUB}
     */
    public static EventHubSettings read(Context context, String hubKey) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new EventHubSettings(metaData != null ? metaData : Bundle.EMPTY, hubKey);
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getHub() {
        return mHub;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public String getKey() {
        return mKey;
    }
}
