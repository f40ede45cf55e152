package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * An event of the device calendar.
 */
public interface GCalendarEvent extends GCommon
{
    String getTitle();

    boolean isAllDay();

    long getStartTime();

    String getLocation();

    GInvite getOrganizer();

    GArray<GInvite> getAttendees();

    /**
     * A ticket inviting the organizer and attendees.
     */
    GTicket toTicket();
}
