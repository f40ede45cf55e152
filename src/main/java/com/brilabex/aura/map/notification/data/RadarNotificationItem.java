/*
 * Notification-center entry for a radar or road-hazard alert, whose icon is chosen from the radar
 * type code stored at construction. getIcon groups related codes onto shared drawables. Any code
 * without a case, unknown ones included, falls back to a default drawable.
 */
package com.brilabex.aura.map.notification.data;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RadarNotificationItem extends NotificationCenterItem {

    /**
     * Holds a RadarType code, but the constructor takes a plain int, so values outside the
     * declared set are accepted and end up with the default icon.
     */
    private final @RadarType int mRadarType;

    protected RadarNotificationItem(int id, int notificationType, int type, int radarType, String text) {
        super(id, notificationType, type, text);
        mRadarType = radarType;
    }

    @Override
    public int getIcon() {
        int icon;
        // Example: mobile average speed (8) shares a drawable with mobile speed (5) and
        // FAV_COPS_PLACE (9). DANGEROUS_PLACE (11), WEIGHT_CHECK (13) and RADAR_UNKNOWN (-1) have
        // no case and return the default.
        switch (mRadarType) {
            case RadarType.RADAR_STATIC_SPEED:
            case RadarType.RADAR_SEMI_MOBILE_SPEED:
            case RadarType.RADAR_STATIC_AVERAGE_SPEED:
            case RadarType.INFO_CAMERA:
                icon = R.drawable.o8;
                break;
            case RadarType.RADAR_MOBILE_SPEED:
            case RadarType.RADAR_MOBILE_AVERAGE_SPEED:
            case RadarType.FAV_COPS_PLACE:
                icon = R.drawable.my;
                break;
            case RadarType.RADAR_STATIC_RED_LIGHT:
            case RadarType.RADAR_STATIC_RED_LIGHT_SPEED:
            case RadarType.RADAR_MOBILE_RED_LIGHT:
                icon = R.drawable.mt;
                break;
            case RadarType.CLOSURE:
                icon = R.drawable.mx;
                break;
            case RadarType.CONGESTION:
                icon = R.drawable.oh;
                break;
            case RadarType.SCHOOL_ZONE:
                icon = R.drawable.mz;
                break;
            default:
                icon = R.drawable.mq;
                break;
        }
        return icon;
    }

    /**
     * SOURCE retention means the compiler discards the annotation, so it only marks which int
     * fields are meant to hold these codes and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface RadarType {
        /**
         * Declaration order does not follow the numeric codes. Here 0 is a real code, not an unset
         * value, and -1 marks an unknown type.
         */
        int RADAR_UNKNOWN = -1;
        int RADAR_STATIC_SPEED = 1;
        int RADAR_SEMI_MOBILE_SPEED = 3;
        int RADAR_STATIC_AVERAGE_SPEED = 4;
        int RADAR_MOBILE_SPEED = 5;
        int RADAR_STATIC_RED_LIGHT_SPEED = 6;
        int RADAR_MOBILE_RED_LIGHT = 7;
        int RADAR_MOBILE_AVERAGE_SPEED = 8;
        int FAV_COPS_PLACE = 9;
        int DANGEROUS_PLACE = 11;
        int RADAR_DANGEROUS_PLACE = 0;
        int RADAR_STATIC_RED_LIGHT = 2;
        int INFO_CAMERA = 10;
        int CONGESTION = 12;
        int WEIGHT_CHECK = 13;
        int DISTANCE_CHECK = 14;
        int CLOSURE = 15;
        int SCHOOL_ZONE = 16;
    }
}
