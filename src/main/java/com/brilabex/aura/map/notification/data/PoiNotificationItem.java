/*
 * Notification-center entry for a point of interest, whose icon depends on the category id given
 * at construction.
 */
package com.brilabex.aura.map.notification.data;

import com.brilabex.aura.utils.CategoryIcons;

public class PoiNotificationItem extends NotificationCenterItem {

    private final int mCategoryId;

    protected PoiNotificationItem(int id, int notificationType, int type, int categoryId, String text) {
        super(id, notificationType, type, text);
        mCategoryId = categoryId;
    }

    @Override
    public int getIcon() {
        // The icon is looked up from the stored category id on every call and is not cached.
        return CategoryIcons.getCategoryIcon(mCategoryId);
    }
}
