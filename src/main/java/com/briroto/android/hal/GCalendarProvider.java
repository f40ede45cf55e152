package com.briroto.android.hal;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GCalendarEvent;

/**
 * Reads upcoming events from the platform calendar.
 */
public interface GCalendarProvider extends GCommon
{
    /**
     * Watches the calendar; changes and refreshes are reported through the handler.
     */
    void start(GCalendarListener listener, GHandler handler);

    void stop();

    /**
     * Reads the calendar again; the listener is told when the new snapshot is ready.
     */
    void refresh();

    /**
     * The last snapshot, soonest first.
     */
    GVector<GCalendarEvent> getEvents();
}
