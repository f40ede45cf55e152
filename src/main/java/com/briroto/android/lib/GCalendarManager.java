package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;

/**
 * Snapshot of upcoming calendar events; a new snapshot is announced as event type
 * GEP.LISTENER_CALENDAR with GEP.CALENDAR_CHANGED.
 */
public interface GCalendarManager extends GEventSink
{
    void start(GBriroto briroto);

    void stop();

    void setActive(boolean active);

    void refresh();

    GArray<GCalendarEvent> getEvents();

    long getSnapshotDuration();

    long getSnapshotLookback();
}
