package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;

/**
 * Notifications of the library kept between runs; changes are sent as events to listeners.
 */
public interface GNotificationCenter extends GEventSink
{
    GArray<GPrimitive> getNotifications();

    void add(GPrimitive notification);

    void remove(String id);

    void clear();
}
