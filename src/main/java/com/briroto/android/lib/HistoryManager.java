package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Collections;
import java.util.Comparator;

/**
 * The user's own tickets, active ones first, latest expiry first. Sends new tickets to the
 * server, keeps them in sync and stores them between runs. Tickets joining and leaving the list
 * are announced as library events 0x20000 and 0x40000.
 */
class HistoryManager extends EventSinkWrapper implements GHistoryManagerPrivate
{
    private static final String STORAGE = "history_v2";

    private GBrirotoPrivate _briroto;
    private final GVector<GTicket> _tickets = new GVector<GTicket>();
    private final ConfigStore _store = new ConfigStore();
    private boolean _synced;
    private long _lastViewTime;
    private long _latestExpireTime;

    public HistoryManager()
    {
        super(Helpers.staticString("History"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _store.setupWithBriroto(briroto, null, STORAGE);
        load();
        for (GTicket ticket : _tickets) {
            ((GTicketPrivate)ticket).setBriroto(briroto, this);
        }
        sort();
    }

    public void stop()
    {
        if (null == _briroto) {
            return;
        }
        save();
        for (GTicket ticket : _tickets) {
            ((GTicketPrivate)ticket).setBriroto(null, null);
        }
        _tickets.removeAllElements();
        _synced = false;
        _briroto = null;
    }

    // GHistoryManager

    public GArray<GTicket> getTickets()
    {
        return _tickets;
    }

    public GTicket findTicketByTicketId(String id)
    {
        if (Helpers.isEmpty(id)) {
            return null;
        }
        for (GTicket ticket : _tickets) {
            if (id.equals(ticket.getId())) {
                return ticket;
            }
        }
        return null;
    }

    public boolean isSynced()
    {
        return _synced;
    }

    public boolean isSomeoneWatching()
    {
        for (GTicket ticket : _tickets) {
            if (ticket.isActive() && ticket.isSomeoneWatching()) {
                return true;
            }
        }
        return false;
    }

    public void simulateAddedEvents(GEventListener listener)
    {
        for (GTicket ticket : _tickets.clone()) {
            listener.eventsOccurred(_briroto, 1, 0x20000, ticket);
        }
    }

    // Sending

    /**
     * Takes a new ticket of the user (not sent, duration set), marks it as being added and asks
     * the server to create it. The duration is cut to the configured maximum.
     */
    public boolean sendTicket(GTicket t)
    {
        if ((null == _briroto) || !(t instanceof GTicketPrivate)) {
            return false;
        }
        GTicketPrivate ticket = (GTicketPrivate)t;
        if ((null != ticket.getBriroto()) || !Helpers.isEmpty(ticket.getId()) || ticket.isWatching() || (1 != ticket.getState())) {
            return false;
        }
        int duration = ticket.getDurationRaw();
        if (duration <= 0) {
            return false;
        }
        ticket.setDuration(Math.min(duration, _briroto.getConfig().getMaximumTicketDuration()));
        ticket.setMine(true);
        ticket.setBriroto(_briroto, this);
        ticket.setState(2);
        _tickets.insertElementAt(ticket, 0);
        sort();
        _briroto.eventsOccurred(_briroto, 1, 0x20000, ticket);
        _briroto.getServerPost().invokeEndpoint(new CreateTicketRequest(_briroto, ticket), false);
        return true;
    }

    /**
     * The server created the ticket (code 1) or could not (code 0). A created ticket takes the
     * server's properties, becomes active (ticket event 1) and its invites are sent; one that
     * failed is marked so (state 512, ticket event 4).
     */
    public void sendTicketPhase2(GTicketPrivate ticket, int code, GHashtable<Long, GHashtable<String, GDataRow>> properties)
    {
        if ((null == _briroto) || (null == ticket.getBriroto())) {
            return;
        }
        if (1 != code) {
            ticket.setState(512);
            ticket.eventsOccurred(_briroto, 4, 4, ticket);
            _briroto.eventsOccurred(_briroto, 1, 524288, ticket);
            return;
        }
        if (null != properties) {
            ticket.setProperties(properties);
        }
        if (2 == ticket.getState()) {
            ticket.updateState(_briroto.getTime());
        }
        sort();
        ticket.eventsOccurred(_briroto, 4, 1, ticket);
        _briroto.eventsOccurred(_briroto, 1, 524288, ticket);

        GTicketProtocol protocol = _briroto.getTicketProtocol();
        GArray<GInvite> invites = ticket.getInvites();
        for (int i = 0; i < invites.length(); ++i) {
            GInvitePrivate invite = (GInvitePrivate)invites.at(i);
            if (Helpers.isEmpty(invite.getCode()) && (0 == invite.getState())) {
                invite.applyBrand(_briroto.getBrand());
                protocol.addInvite(ticket, invite);
            }
        }
        _briroto.startStopLocation();
        save();
    }

    public void completeTicket(GTicketPrivate ticket)
    {
        if ((null != _briroto) && !Helpers.isEmpty(ticket.getId())) {
            _briroto.getTicketProtocol().appendCompleted(ticket);
        }
    }

    // List changes

    public void addTicket(GTicketPrivate ticket)
    {
        if ((null == _briroto) || (null != findTicketByTicketId(ticket.getId()))) {
            return;
        }
        ticket.setBriroto(_briroto, this);
        _tickets.addElement(ticket);
        sort();
        _briroto.eventsOccurred(_briroto, 1, 0x20000, ticket);
        save();
    }

    public void removeTicket(GTicketPrivate ticket)
    {
        if (!_tickets.removeElement(ticket)) {
            return;
        }
        ticket.setBriroto(null, null);
        if (null != _briroto) {
            _briroto.eventsOccurred(_briroto, 1, 0x40000, ticket);
            save();
        }
    }

    public void orderChanged()
    {
        sort();
    }

    public void inviteCreated(GTicketPrivate ticket, GInvitePrivate invite)
    {
        save();
    }

    public void inviteRemoved(GTicket ticket, GInvite invite)
    {
        save();
    }

    // Syncing

    public void updateState(long time)
    {
        for (GTicket ticket : _tickets.clone()) {
            ((GTicketPrivate)ticket).updateState(time);
        }
    }

    /**
     * Brings every ticket with an id and the invites' viewing stats up to date.
     */
    public void syncFresh()
    {
        syncRefresh();
        if (null != _briroto) {
            _briroto.getTicketProtocol().refreshInvites();
        }
    }

    /**
     * Fetches every ticket with an id again.
     */
    public void syncRefresh()
    {
        if (null == _briroto) {
            return;
        }
        for (GTicket ticket : _tickets.clone()) {
            if (!Helpers.isEmpty(ticket.getId())) {
                _briroto.getTicketProtocol().refreshTicket((GTicketPrivate)ticket, false);
            }
        }
    }

    /**
     * The first sync is complete: announced as library event 0x8.
     */
    public void syncedWithServer(SyncResult result, boolean becauseOfPush)
    {
        if ((null == _briroto) || !result.isSuccess()) {
            return;
        }
        boolean first = !_synced;
        _synced = true;
        if (first || becauseOfPush) {
            _briroto.eventsOccurred(_briroto, 1, 0x8, null);
        }
    }

    public void setLastViewTime(long lastViewTime)
    {
        if (lastViewTime > _lastViewTime) {
            _lastViewTime = lastViewTime;
        }
    }

    public void clearLatestExpireTime()
    {
        _latestExpireTime = 0;
    }

    public boolean isActive(GTicket ticket, long time)
    {
        return ticket.isMine() && ((ticket.getState() & 0x12) != 0) && (ticket.getExpireTime() >= time);
    }

    public void setActive(boolean active)
    {
        if (null == _briroto) {
            return;
        }
        for (GTicket ticket : _tickets.clone()) {
            ((GTicketPrivate)ticket).setActive(active);
        }
        if (active) {
            completePending();
        }
    }

    /**
     * Completes expired tickets whose completion delay passed while nothing was running.
     */
    public void completePending()
    {
        for (GTicket ticket : _tickets.clone()) {
            GTicketPrivate t = (GTicketPrivate)ticket;
            if (t.isCompleted() && !t.isCompletedRaw()) {
                t.setCompleted();
            }
        }
    }

    // Storage and order

    private void sort()
    {
        long latest = _latestExpireTime;
        for (GTicket ticket : _tickets) {
            latest = Math.max(latest, ticket.getExpireTime());
        }
        _latestExpireTime = latest;
        Collections.sort(_tickets, new Comparator<GTicket>() {
            public int compare(GTicket a, GTicket b)
            {
                boolean activeA = a.isActive();
                boolean activeB = b.isActive();
                if (activeA != activeB) {
                    return activeA ? -1 : 1;
                }
                return Long.compare(b.getExpireTime(), a.getExpireTime());
            }
        });
    }

    private void load()
    {
        _tickets.removeAllElements();
        GPrimitive data = _store.load();
        GPrimitive tickets = (null == data) ? null : data.get(Helpers.staticString("tickets"));
        int count = (null == tickets) ? 0 : tickets.size();
        for (int i = 0; i < count; ++i) {
            TicketImpl ticket = new TicketImpl(false);
            ticket.decode(tickets.get(i));
            if (!Helpers.isEmpty(ticket.getId())) {
                _tickets.addElement(ticket);
            }
        }
    }

    /**
     * Keeps the tickets the server knows (those with an id).
     */
    private void save()
    {
        GPrimitive tickets = new Primitive(1);
        for (GTicket ticket : _tickets) {
            if (!Helpers.isEmpty(ticket.getId())) {
                GPrimitive data = new Primitive(2);
                ((GTicketPrivate)ticket).encode(data, 0);
                tickets.put(data);
            }
        }
        GPrimitive data = new Primitive(2);
        data.put(Helpers.staticString("tickets"), tickets);
        _store.save(data);
    }
}
