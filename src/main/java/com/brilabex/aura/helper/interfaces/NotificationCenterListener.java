package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.map.notification.data.NotificationCenterItem;

/**
 * Entries of the notification center appearing (or being updated, by id) and going away.
 */
public interface NotificationCenterListener {
    void onNotificationAdded(NotificationCenterItem item);

    void onNotificationRemoved(Integer id);
}
