package com.brilabex.aura.map.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.interfaces.NotificationCenterListener;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;
import com.brilabex.aura.views.RouteNotificationView;

/**
 * Fills the notification center of the navigation screen: one row per entry the engine reports,
 * newest on top; an entry reported again under its id updates its row.
 */
public class NotificationCenterHolder implements NotificationCenterListener {

    private final ViewGroup mContainer;

    public NotificationCenterHolder(ViewGroup container) {
        mContainer = container;
        NavigateEventsReceiver.registerNotificationCenterListener(this);
    }

    @Override
    public void onNotificationAdded(NotificationCenterItem item) {
        RouteNotificationView row = findRow(item.getId());
        if (row == null) {
            row = (RouteNotificationView) LayoutInflater.from(mContainer.getContext())
                    .inflate(R.layout.item_route_notification, mContainer, false);
            mContainer.addView(row, 0);
        }
        row.updateContent(item);
    }

    @Override
    public void onNotificationRemoved(Integer id) {
        View row = findRow(id);
        if (row != null) {
            mContainer.removeView(row);
        }
    }

    private RouteNotificationView findRow(int id) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child.getTag() instanceof NotificationCenterItem && ((NotificationCenterItem) child.getTag()).getId() == id) {
                return (RouteNotificationView) child;
            }
        }
        return null;
    }

    public void destroy() {
        NavigateEventsReceiver.unregisterNotificationCenterListener(this);
        mContainer.removeAllViews();
    }
}
