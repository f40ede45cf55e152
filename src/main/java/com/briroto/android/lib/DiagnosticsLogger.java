package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

/**
 * Diagnostics logger.
 */
class DiagnosticsLogger
    implements GEventListener, GDiagnosticsManager, DiagnosticsListener
{
    /**
     * Constructor.
     */
    public DiagnosticsLogger()
    {
        // Prepare storage object
        _storage = new ConfigStore();
    }

    /**
     * Binds to the given instance, sets up persistent storage and listeners, then loads any events
     * saved by an earlier run into the pending set.
     */
    @Override
    public void start(GBriroto briroto)
    {
        // Get hold of (some of) the primary data objects
        _briroto = (GBrirotoPrivate)briroto;

        // Initialize storage object
        _storage.setupWithBriroto(_briroto.getContextHolder(), _briroto.getPrefix(), null, Helpers.staticString("diag_v2"));

        // Observe the system events
        _briroto.addListener(Helpers.wrapThis(this));
        // Network events (type 5) are what retry sending after connectivity returns, so both the
        // core object and the network manager must be observed.
        _briroto.getNetworkManager().addListener(Helpers.wrapThis(this));

        // Load existing data
        _pendingEvents = load();
    }

    /**
     * Listeners are removed before the fields are cleared, so no callback arrives while they are
     * null.
     */
    @Override
    public void stop()
    {
        final GArray<GTicket> tickets = _briroto.getHistoryManager().getTickets();
        for (int ii=0; ii<tickets.length(); ++ii)
        {
            tickets.at(ii).removeListener(Helpers.wrapThis(this));
        }
        _briroto.getNetworkManager().removeListener(Helpers.wrapThis(this));
        _briroto.removeListener(Helpers.wrapThis(this));
        _pendingEvents = null;
        _storage.stop();
        _briroto = null;
    }

    @Override
    public void logEvent(final String name)
    {
        // Log event if name is not empty
        if (!Helpers.isEmpty(name))
        {
            // An empty dictionary (type 2) is enough, since the event name is added under "e"
            // before storing.
            GPrimitive data = new Primitive(2);
            logEvent(null, name, data);
        }
    }

    @Override
    public void logEvent(final String name, final String dkey, final String dkeyValue)
    {
        // Log event if key and data are not empty
        if (!Helpers.isEmpty(dkey) && !Helpers.isEmpty(dkeyValue))
        {
            // Events with an empty key or value are dropped silently rather than logged without
            // data.
            GPrimitive data = new Primitive(2);
            data.put(dkey, dkeyValue);
            logEvent(null, name, data);
        }
    }

    @Override
    public void logEvent(final String name, final GPrimitive data)
    {
        logEvent(null, name, data);
    }

    @Override
    public void logEvent(final GTicket ticket, final String name, final String dkey, final String dkeyValue)
    {
        // Log event if key and data are not empty
        if (!Helpers.isEmpty(dkey) && !Helpers.isEmpty(dkeyValue))
        {
            GPrimitive data = new Primitive(2);
            data.put(dkey, dkeyValue);
            logEvent(ticket, name, data);
        }
    }

    /**
     * Events are dropped if the logger is not started, the name is empty, or the data is missing
     * or not a dictionary. The data is changed in place: "e" is set to the name.
     */
    @Override
    public void logEvent(final GTicket ticket, final String name, final GPrimitive data)
    {
        // Log event if name and value aren't empty and data is a dictionary
        if (!Helpers.isEmpty(name) && (data != null) && (data.type() == 2) && (_briroto != null))
        {
            // Send event to one or many tickets
            data.put(Helpers.staticString("e"), name);
            // Without a ticket, the same data object is added to every leading active ticket, so
            // those tickets share one instance.
            if (ticket == null)
            {
                // Send to all active tickets
                final GArray<GTicket> tickets = _briroto.getHistoryManager().getTickets();
                final int len = tickets.length();
                for (int ii=0; ii<len; ++ii)
                {
                    // Stop at the first inactive ticket
                    final GTicket tt = tickets.at(ii);
                    // The loop stops at the first inactive ticket, so an active ticket that comes
                    // after an inactive one is never reached.
                    if (!tt.isActive())
                    {
                        break;
                    }

                    // Send diagnostics to ticket
                    addToTicket(tt, data);
                }
            }
            else
            {
                // Add diagnostics to just the one ticket
                addToTicket(ticket, data);
            }
        }
    }

    /**
     * Appends one event block to the pending array for this ticket and saves at once, so events
     * survive a restart even if they are never sent.
     */
    private void addToTicket(GTicket ticket, GPrimitive data)
    {
        // Only record events after initial sync has been done
        if (!_briroto.getHistoryManager().isSynced())
        {
            // Events that arrive before the history sync are dropped, not queued.
            return;
        }

        // Skip if we can't use this ticket
        final String id = ticket.getId();
        // Only tickets with an ID that are owned by this user can carry diagnostics.
        if (Helpers.isEmpty(id) || !ticket.isMine())
        {
            return;
        }

        // Try and find events for specified ticket
        GPrimitive ticketEvents = _pendingEvents.get(id);
        if (ticketEvents == null)
        {
            // First time we've logged events on this ticket, add placeholder
            ticketEvents = new Primitive(1);
            _pendingEvents.put(id, ticketEvents);
        }

        // Craft the actual event we'll send
        final long now = _briroto.getTime();
        final long expires = ticket.getExpireTime();
        // The event time is clamped to the ticket expiry, so an event logged after expiry still
        // falls inside the ticket's lifetime.
        final long time = Math.min(now, expires);
        final GPrimitive eventBlock = new Primitive(2);
        eventBlock.put(Helpers.staticString("t"), time);
        // This is a fixed "pid" value sent with every diagnostics block.
        eventBlock.put(Helpers.staticString("pid"), 42L);
        eventBlock.put(Helpers.staticString("n"), Helpers.staticString("diag"));
        eventBlock.put(Helpers.staticString("v"), data);
        ticketEvents.put(eventBlock);

        // Save latest system state
        save();
    }

    /**
     * Moves everything pending into the in-flight set and queues one batch job. Only one batch can
     * be in flight at a time.
     */
    private void sendPendingEvents()
    {
        // Make sure we're authed and able to send events right now
        if ((_briroto.getServerPost().getAuthState() != 3) ||
            !_briroto.getHistoryManager().isSynced() ||
            _briroto.getNetworkManager().isNetworkError() ||
            !_briroto.getBatteryManager().isBatteryOk() ||
            (_sendingEvents != null) ||
            (_pendingEvents.size() == 0))
        {
            // Unable to send events right now, bail
            return;
        }

        // Start recording events for send queue
        _sendingEvents = new Primitive(2);

        // Process each entry and add to vector
        final GVector<GApiEndpoint> events = new GVector<GApiEndpoint>(_pendingEvents.size());
        // Tickets past their expire time plus the invite lifetime are skipped, and their events
        // are dropped when pending is reset below.
        final long now = _briroto.getTime();
        final long lifetime = _briroto.getConfig().getInviteLifetime();
        Enumeration<String> keys = _pendingEvents.getKeys();
        while (keys.hasMoreElements())
        {
            // Make sure ticket still exists and is still ours
            String id = keys.nextElement();
            GTicket ticket = _briroto.getHistoryManager().findTicketByTicketId(id);
            if ((ticket != null) && ticket.isMine() && (now <= (ticket.getExpireTime() + lifetime)))
            {
                // Get all diagnostics for this ticket
                GPrimitive ticketEvents = _pendingEvents.get(id);

                // Cap the number of events per ticket
                int count = ticketEvents.size();
                // Each ticket keeps at most 256 (0x100) events; the newest ones past that are
                // removed from the end. For example, 300 events are trimmed to 256.
                boolean truncated = (count > 0x100);
                while (count > 0x100)
                {
                    // Remove last value in the array
                    --count;
                    ticketEvents.remove(count);
                }

                // If we ended up trimming data, record it
                if (truncated)
                {
                    // This re-enters logEvent while pending is still the old map, so the
                    // "truncated" marker lands in the array being sent.
                    logEvent(ticket, Helpers.staticString("diagnostics"), Helpers.staticString("state"), Helpers.staticString("truncated"));
                }

                // Prepare for batch send
                events.addElement(new TicketDiagnosticsEntry(_briroto, id, ticketEvents));

                // Add events to our tracking list
                _sendingEvents.put(id, ticketEvents);
            }
        }

        // Start a fresh pending list; events being sent are kept in _sendingEvents
        _pendingEvents = new Primitive(2);

        // Only send if we've events to send
        if (events.size() > 0)
        {
            // The batch reports back through onSendFinished or onSendAborted, and each of those
            // clears _sendingEvents.
            DiagnosticsBatch batch = new DiagnosticsBatch(_briroto, Helpers.wrapThis(this), events);
            _briroto.getJobQueue().addJob(new DiagnosticsSendJob(_briroto, batch));
        }
        else
        {
            // Nothing to send, clear event array
            _sendingEvents = null;
        }
    }

    /**
     * Always returns a dictionary; if nothing is stored, it returns an empty one.
     */
    private GPrimitive load()
    {
        GPrimitive events = _storage.load();
        if (null == events)
        {
            events = new Primitive(2);
        }
        logDiagnostics(events);
        return events;
    }

    /**
     * Builds what to persist: the in-flight events plus the pending ones, so an interrupted send
     * is not lost. For an ID found in both, the pending events are appended onto a copy of the
     * in-flight array, which stays as it is sent.
     */
    private GPrimitive mergePending()
    {
        // If not sending, just use _pendingEvents
        GPrimitive events;
        if (_sendingEvents == null)
        {
            events = _pendingEvents;
        }
        else
        {
            // A new top-level map is used, but the per-ticket arrays are the same objects as in
            // _sendingEvents.
            events = new Primitive(2);

            // Process _sendingEvents
            Enumeration<String> keys = _sendingEvents.getKeys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                events.put(key, _sendingEvents.get(key));
            }

            // Process _pendingEvents
            keys = _pendingEvents.getKeys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                GPrimitive event1 = events.get(key);
                GPrimitive event2 = _pendingEvents.get(key);
                if (event1 == null)
                {
                    events.put(key, event2);
                }
                else if (event1 != event2)
                {
                    event1 = event1.clone();
                    events.put(key, event1);
                    int len = event2.size();
                    for (int ii=0; ii<len; ++ii)
                    {
                        event1.put(event2.get(ii));
                    }
                }
            }
        }
        return events;
    }

    /**
     * Storage always holds in-flight plus pending events. Once a send finishes, the save writes
     * only pending, which drops the sent events.
     */
    private void save()
    {
        final GPrimitive toSave = mergePending();
        if (toSave != null)
        {
            logDiagnostics(toSave);
            _storage.save(toSave);
        }
    }

    private void logDiagnostics(GPrimitive diagnostics)
    {
        // The log is serialized only when level 2 would be emitted, which avoids the cost of
        // building the JSON otherwise.
        if (Debug.getLevel() <= 2)
        {
            Debug.log(2, JsonSerializer.toString(diagnostics));
        }
    }

    /**
     * Success callback handler. ("observer")
     *
     * @param batch  Diagnostics batch object
     */
    @Override
    public void onSendFinished(final DiagnosticsBatch batch)
    {
        // The in-flight set is cleared before saving, so the sent events are removed from storage.
        _sendingEvents = null;
        save();
    }

    /**
     * Failure / abort callback handler. ("observer")
     *
     * @param batch  Diagnostics batch object
     */
    @Override
    public void onSendAborted(final DiagnosticsBatch batch)
    {
        // Reset everything
        _pendingEvents = load();
        // Reloading from storage restores the unsent events, because every save included the
        // in-flight set.
        _sendingEvents = null;
    }

    /**
     * Callback used to indicate current user changed.
     *
     * @param userId  The ID of the new current user
     */
    @Override
    public void onUserChanged(final String userId)
    {
        // Reload everything
        _pendingEvents = load();
        // Pending events are reloaded from storage, and any in-flight batch is forgotten.
        _sendingEvents = null;
    }

    /**
     * Callback handler for GEvent listener.
     *
     * @param object  Target object for event
     * @param type    Type of event to process
     * @param code    Code associated with this event
     * @param info    Info associated with this event
     */
    @Override
    public void eventsOccurred(GBriroto object, int type, int code, Object info)
    {
        // Type 1 reports platform state, where only the first matching bit in this order is
        // handled. Type 4 reports ticket events and type 5 reports network events.
        if (1 == type)
        {
            if ((code & 0x8) != 0)
            {
                // Attempt to send diagnostics
                sendPendingEvents();
            }
            else if ((code & 0x80) != 0)
            {
                // Make sure our first state gets recorded
                logEvent(Helpers.staticString("platform"), Helpers.staticString("state"), Helpers.staticString("started"));

                // Add any added events that occurred prior to us listening
                object.getHistoryManager().simulateAddedEvents(Helpers.wrapThis(this));
            }
            else if ((code & 0x20000) != 0)
            {
                // Listen to this ticket
                ((GTicket)info).addListener(Helpers.wrapThis(this));
            }
            else if ((code & 0x40000) != 0)
            {
                // Stop listening to ticket
                ((GTicket)info).removeListener(Helpers.wrapThis(this));
            }
        }
        else if (4 == type)
        {
            // Log ticket battery events, and log when ticket expires
            if ((code & 0x3) != 0)
            {
                // Bits 0x1 and 0x2 both pass the ticket to battery logging; only 0x2 logs an
                // expiry.
                GTicket ticket = (GTicket)info;

                // Pass along ticket event to battery manager for battery logging
                ((GBatteryManagerPrivate)_briroto.getBatteryManager()).logBatteryEvent(ticket);

                // Ticket expired, record it for future transmission
                if ((code & 0x2) != 0)
                {
                    logEvent(ticket, Helpers.staticString("ticket"), Helpers.staticString("state"), Helpers.staticString("expired"));
                }
            }
        }
        else if (5 == type)
        {
            // Either of these network bits triggers a send attempt, which still goes through all
            // the checks in sendPendingEvents.
            if (((code & 0x2) != 0) ||
                ((code & 0x20) != 0))
            {
                // Attempt to send diagnostics
                sendPendingEvents();
            }
        }
    }

    private GBrirotoPrivate _briroto;
    private ConfigStore _storage;
    private GPrimitive _pendingEvents;
    private GPrimitive _sendingEvents;
}
