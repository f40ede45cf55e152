/*
 * Notification-center entry for parking that only supplies its own fixed drawable, with all other
 * behaviour coming from NotificationCenterItem.
 */
package com.brilabex.aura.map.notification.data;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class ParkingNotificationItem extends NotificationCenterItem {

    protected ParkingNotificationItem(int id, int notificationType, int type, String text) {
        super(id, notificationType, type, text);
    }

    @Override
    public int getIcon() {
        return R.drawable.j_;
    }
}
