package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GCalendarListener;
import com.briroto.android.hal.GCalendarProvider;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Manages the interaction of Briroto with the platform's calendar to import future events.
 */
class CalendarManagerImpl implements GCalendarListener, GCalendarManager
{
    /**
     * Constructor.
     */
    public CalendarManagerImpl()
    {
        // Initialize last refresh time to 0
        _lastRefreshTime = 0;

        // Initialize our list of events
        _events = new GVector<GCalendarEvent>();

        // Initialize event sink
        _eventSink = new CommonSink(Helpers.staticString("Calendar"));
    }

    /**
     * Starts up the calendar manager.
     */
    public void start(GBriroto context)
    {
        // Save context
        _briroto = (GBrirotoPrivate)context;

        // Initialize provider
        _calendarProvider = HalFactory.createCalendarProvider(_briroto.getContextHolder().getContext());
        // Calendar callbacks arrive through the Briroto handler, and a wrapped reference is passed
        // rather than this.
        _calendarProvider.start(asCalendarListener(), _briroto.getHandler());
    }

    /**
     * Shuts down the calendar manager.
     */
    public void stop()
    {
        // Stop the calendar provider
        _calendarProvider.stop();
        _calendarProvider = null;

        // Clear context
        _briroto = null;
    }

    /**
     * Called when the manager goes active / inactive.
     */
    public void setActive(boolean active)
    {
        // Zeroing the refresh time makes the next getEvents after becoming active trigger a
        // provider refresh.
        if (!active) {
            // If we've gone inactive, reset our last refresh time so that we will refresh the first time
            // We try to get events after going active
            _lastRefreshTime = 0;
        }
    }

    /**
     * Forces a refresh of the list of events.
     */
    public void refresh()
    {
        if (_briroto != null) {
            // This is ignored once stopped. The new events arrive later through calendarChanged,
            // not here.
            _calendarProvider.refresh();
        }
    }

    /**
     * Returns the events that are currently in our snapshot.
     */
    public GArray<GCalendarEvent> getEvents()
    {
        // Refresh the snapshot if it's time
        long currentTime = Concurrent.getTime();
        if ((_briroto != null)
            && ((currentTime - _lastRefreshTime) > SNAPSHOT_REFRESH_INTERVAL)) {
            // The refresh is asynchronous, so this call still returns the older snapshot. Only
            // calendarChanged replaces _events and its timestamp.
            _calendarProvider.refresh();
        }
        return _events;
    }

    /**
     * Returns the size of the calendar snapshot.
     *
     * Events occurring within this duration of the current time fall within the snapshot.
     */
    public long getSnapshotDuration()
    {
        return SNAPSHOT_DURATION;
    }

    /**
     * Returns the standard start-time lookback time for snapshot events.
     */
    public long getSnapshotLookback()
    {
        return SNAPSHOT_LOOKBACK;
    }

    //-----------------------
    // GCalendarListener

    public void calendarChanged(GCalendarProvider provider)
    {
        // Process list of events
        if ((_briroto != null) && _briroto.isStarted())
        {
            // The snapshot is replaced, not merged, and the refresh clock restarts only when a
            // result actually arrives. Results are dropped if Briroto is not started.
            _events = provider.getEvents();
            _lastRefreshTime = Concurrent.getTime();
            eventsOccurred(_briroto, 65540, 1, asCalendarManager());
        }
    }

    //------------------------
    // GEventSink

    public boolean addListener(GEventListener listener)
    {
        return _eventSink.addListener(listener);
    }

    public boolean removeListener(GEventListener listener)
    {
        return _eventSink.removeListener(listener);
    }

    public GArray<GEventListener> getListeners()
    {
        return _eventSink.getListeners();
    }

    public void eventsOccurred(GBriroto briroto, int eventType, int eventFlags, Object eventObject)
    {
        _eventSink.eventsOccurred(asCalendarManager(), briroto, eventType, eventFlags, eventObject);
    }

    public boolean hasContext(long id)
    {
        return _eventSink.hasContext(id);
    }

    public void associateContext(long id, Object context)
    {
        _eventSink.associateContext(id, context);
    }

    public Object getContext(long id)
    {
        return _eventSink.getContext(id);
    }

    public void clearContext(long id)
    {
        _eventSink.clearContext(id);
    }

    public Enumeration<Long> getContextKeys()
    {
        return _eventSink.getContextKeys();
    }

    public void deriveContext(GEventSink eventSink)
    {
        _eventSink.deriveContext(eventSink);
    }

    //------------------
    // Internals

    private GCalendarManager asCalendarManager()
    {
        return Helpers.wrapThis(this);
    }

    private GCalendarListener asCalendarListener()
    {
        return Helpers.wrapThis(this);
    }

    // Our time of last refresh
    private long _lastRefreshTime;

    // Briroto context
    private GBrirotoPrivate             _briroto;

    // Calendar provider
    private GCalendarProvider           _calendarProvider;

    // Calendar events
    private GVector<GCalendarEvent>     _events;

    // Our event sink
    private CommonSink                  _eventSink;

    // Defines the standard amount of time that defines a snapshot: now - SNAPSHOT_LOOKBACK to now + SNAPSHOT_DURATION
    private static final long           SNAPSHOT_DURATION = 16L * 60L * 60L * 1000L;

    // Defines the standard amount of lookback time that defines a snapshot
    private static final long           SNAPSHOT_LOOKBACK = 60L * 60L * 1000L;

    // Our refresh interval
    private static final long           SNAPSHOT_REFRESH_INTERVAL   = 10L * 60L * 1000L;
}
