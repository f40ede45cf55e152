package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GArray;

/**
 * Represents an event from the calendar.
 */
class CalendarEventData implements GCalendarEvent
{
    /**
     * Constructor.
     */
    public CalendarEventData(String title, boolean isAllDay, long startTime, String location, GInvite organizer, GArray<GInvite> attendees)
    {
        // Initialize member variables
        _title      = title;
        // The attendee array is stored as passed. Changes to it by the caller show up in
        // getAttendees and toTicket.
        _allDay     = isAllDay;
        _startTime  = startTime;
        _location   = location;
        _organizer  = organizer;
        _attendees  = attendees;
    }

    /**
     * Returns the title of the event.
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Whether or not the event is an all day event.
     */
    public boolean isAllDay()
    {
        return _allDay;
    }

    /**
     * Returns the time that the event is scheduled to start.
     */
    public long getStartTime()
    {
        return _startTime;
    }

    /**
     * Returns the location of the event.
     */
    public String getLocation()
    {
        return _location;
    }

    /**
     * Returns the organizer of the event.
     */
    public GInvite getOrganizer()
    {
        return _organizer;
    }

    /**
     * Returns the attendees of the event.
     */
    public GArray<GInvite> getAttendees()
    {
        return _attendees;
    }

    /**
     * Creates a new ticket for the current event.
     */
    public GTicket toTicket()
    {
        // Create a new ticket
        GTicket ticket = BrirotoFactory.createTicket(0, _title, null);

        // Add in the organizer
        ticket.addInvite(_organizer);

        // Add in attendees
        int numAttendees = _attendees.length();
        // The organizer is added first, then every attendee in order. _attendees must not be null,
        // and an attendee who is also the organizer is added again.
        for (int i = 0; i < numAttendees; ++i) {
            ticket.addInvite(_attendees.at(i));
        }

        // Return the result
        return ticket;
    }

    private String          _title;
    private boolean         _allDay;
    private long            _startTime;
    private String          _location;
    private GInvite         _organizer;
    private GArray<GInvite> _attendees;
}
