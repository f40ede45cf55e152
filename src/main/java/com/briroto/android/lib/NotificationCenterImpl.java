package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Notifications kept between runs; each has an "id". Changes are sent as event type 14 with
 * 1 added, 2 removed, 4 cleared.
 */
class NotificationCenterImpl extends EventSinkWrapper implements GNotificationCenter
{
    private final ConfigStore _store = new ConfigStore();
    private final GVector<GPrimitive> _notifications = new GVector<GPrimitive>();

    public NotificationCenterImpl(GContextHolder holder, String parentId)
    {
        super(Helpers.staticString("Notifications"));
        _store.setupWithBriroto(holder, parentId, null, Helpers.staticString("notifications_v2"));
        GPrimitive data = _store.load();
        GPrimitive stored = (null == data) ? null : data.get(Helpers.staticString("items"));
        int count = (null == stored) ? 0 : stored.size();
        for (int i = 0; i < count; ++i) {
            _notifications.addElement(stored.get(i));
        }
    }

    public GArray<GPrimitive> getNotifications()
    {
        return _notifications;
    }

    public void add(GPrimitive notification)
    {
        remove(notification.getString(Helpers.staticString("id")), false);
        _notifications.insertElementAt(notification, 0);
        save();
        eventsOccurred(null, 14, 1, notification);
    }

    public void remove(String id)
    {
        if (remove(id, true)) {
            save();
        }
    }

    public void clear()
    {
        _notifications.removeAllElements();
        save();
        eventsOccurred(null, 14, 4, null);
    }

    private boolean remove(String id, boolean notify)
    {
        for (GPrimitive notification : _notifications) {
            if (Helpers.safeEquals(id, notification.getString(Helpers.staticString("id")))) {
                _notifications.removeElement(notification);
                if (notify) {
                    eventsOccurred(null, 14, 2, notification);
                }
                return true;
            }
        }
        return false;
    }

    private void save()
    {
        GPrimitive items = new Primitive(1);
        for (GPrimitive notification : _notifications) {
            items.put(notification);
        }
        GPrimitive data = new Primitive(2);
        data.put(Helpers.staticString("items"), items);
        _store.save(data);
    }
}
