package com.brilabex.aura.map.notification.data;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

/**
 * One entry of the navigation screen's notification center, as the engine reports them: what it
 * is about (notificationType picks the kind), its text, and whether tapping it does something.
 */
public abstract class NotificationCenterItem {

    public static final int NOTIFICATION_PARKING = 0;
    public static final int NOTIFICATION_POI = 1;
    public static final int NOTIFICATION_RADAR = 2;
    public static final int NOTIFICATION_RAILWAY = 3;
    public static final int NOTIFICATION_RECORDING = 4;
    public static final int NOTIFICATION_LOCATION_SHARING = 5;

    /**
     * Values of type: an item that only informs, and one that acts when tapped.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_ACTION = 1;

    private final int mId;
    private final int mNotificationType;
    private final int mType;
    private final String mText;

    protected NotificationCenterItem(int id, int notificationType, int type, String text) {
        mId = id;
        mNotificationType = notificationType;
        mType = type;
        mText = text;
    }

    /**
     * The item of the kind the engine names; detail is the POI category or the radar type where
     * the kind has one. Null for a kind this app does not show.
     */
    public static NotificationCenterItem create(int id, int notificationType, int type, int detail, String text) {
        switch (notificationType) {
            case NOTIFICATION_PARKING:
                return new ParkingNotificationItem(id, notificationType, type, text);
            case NOTIFICATION_POI:
                return new PoiNotificationItem(id, notificationType, type, detail, text);
            case NOTIFICATION_RADAR:
                return new RadarNotificationItem(id, notificationType, type, detail, text);
            case NOTIFICATION_RAILWAY:
                return new RailwayNotificationItem(id, notificationType, type, text);
            case NOTIFICATION_RECORDING:
                return new RecordingNotificationItem(id, notificationType, type, text);
            case NOTIFICATION_LOCATION_SHARING:
                return new LocationSharingNotificationItem(id, notificationType, type, text);
            default:
                return null;
        }
    }

    public abstract int getIcon();

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public boolean isClickable() {
        return mType == TYPE_ACTION;
    }

    public boolean hasBlinkingText() {
        return false;
    }

    public void onClick(Context context) {
        InfinarioAnalyticsLogger.getInstance(context).track("Notification center", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("notification", mNotificationType);
            }
        });
    }
}
