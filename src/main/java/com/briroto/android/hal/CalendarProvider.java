package com.briroto.android.hal;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GCalendarEvent;
import com.briroto.android.lib.LibFactory;

/**
 * Calendar provider over the platform's calendar content provider. Attendees and organizer are
 * turned into e-mail invites.
 */
class CalendarProvider implements GCalendarProvider, Runnable
{
    private static final String[] INSTANCE_PROJECTION = {
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.EVENT_LOCATION,
        CalendarContract.Instances.ORGANIZER,
    };

    private static final String[] ATTENDEE_PROJECTION = {
        CalendarContract.Attendees.ATTENDEE_NAME,
        CalendarContract.Attendees.ATTENDEE_EMAIL,
    };

    private final Context _context;
    private GCalendarListener _listener;
    private GHandler _handler;
    private ContentObserver _observer;
    private GVector<GCalendarEvent> _events = new GVector<GCalendarEvent>();

    CalendarProvider(Context context)
    {
        _context = context;
    }

    public void start(GCalendarListener listener, GHandler handler)
    {
        _listener = listener;
        _handler = handler;
        _observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange)
            {
                refresh();
            }
        };
        try {
            _context.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, _observer);
        } catch (Exception e) {
            Helpers.ex(e, false);
        }
    }

    public void stop()
    {
        if (null != _observer) {
            _context.getContentResolver().unregisterContentObserver(_observer);
            _observer = null;
        }
        if (null != _handler) {
            _handler.cancel(this);
        }
        _listener = null;
        _handler = null;
    }

    public void refresh()
    {
        GHandler handler = _handler;
        if (null != handler) {
            handler.cancel(this);
            handler.post(this);
        }
    }

    public GVector<GCalendarEvent> getEvents()
    {
        return _events;
    }

    public void run()
    {
        GCalendarListener listener = _listener;
        if (null == listener) {
            return;
        }
        _events = query(listener.getSnapshotLookback(), listener.getSnapshotDuration());
        listener.calendarChanged(this);
    }

    private GVector<GCalendarEvent> query(long lookback, long duration)
    {
        GVector<GCalendarEvent> events = new GVector<GCalendarEvent>();
        if (PackageManager.PERMISSION_GRANTED != _context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR)) {
            return events;
        }
        long now = Concurrent.getTime();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, now - lookback);
        ContentUris.appendId(builder, now + duration);
        ContentResolver resolver = _context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(builder.build(), INSTANCE_PROJECTION, null, null, CalendarContract.Instances.BEGIN + " ASC");
            while ((null != cursor) && cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                String title = cursor.getString(1);
                long begin = cursor.getLong(2);
                boolean allDay = (0 != cursor.getInt(3));
                String location = cursor.getString(4);
                String organizerAddress = cursor.getString(5);
                GInvite organizer = Helpers.isEmpty(organizerAddress) ? null : LibFactory.createInvite(3, null, organizerAddress);
                GVector<GInvite> attendees = attendees(resolver, eventId, organizerAddress);
                events.addElement(LibFactory.createCalendarEvent(title, allDay, begin, location, organizer, attendees));
            }
        } catch (Exception e) {
            Helpers.ex(e, false);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * E-mail invites for the event's attendees, leaving out the organizer.
     */
    private GVector<GInvite> attendees(ContentResolver resolver, long eventId, String organizerAddress)
    {
        GVector<GInvite> attendees = new GVector<GInvite>();
        Cursor cursor = resolver.query(CalendarContract.Attendees.CONTENT_URI, ATTENDEE_PROJECTION,
            CalendarContract.Attendees.EVENT_ID + "=?", new String[] { Long.toString(eventId) }, null);
        try {
            while ((null != cursor) && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String address = cursor.getString(1);
                if (!Helpers.isEmpty(address) && !address.equalsIgnoreCase(organizerAddress)) {
                    attendees.addElement(LibFactory.createInvite(3, name, address));
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return attendees;
    }
}
