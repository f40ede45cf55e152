/*
 * Notification-center entry for railway alerts that only supplies its own fixed drawable, with all
 * other behaviour inherited from NotificationCenterItem.
 */
package com.brilabex.aura.map.notification.data;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class RailwayNotificationItem extends NotificationCenterItem {

    protected RailwayNotificationItem(int id, int notificationType, int type, String text) {
        super(id, notificationType, type, text);
    }

    @Override
    public int getIcon() {
        return R.drawable.mr;
    }
}
