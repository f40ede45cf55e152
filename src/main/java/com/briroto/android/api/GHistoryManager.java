package com.briroto.android.api;

import com.briroto.android.core.GArray;

/**
 * The user's own tickets, active ones first.
 */
public interface GHistoryManager extends GEventSink
{
    GArray<GTicket> getTickets();

    GTicket findTicketByTicketId(String id);

    /**
     * True once the first sync with the server is complete.
     */
    boolean isSynced();

    boolean isSomeoneWatching();

    /**
     * Replays "ticket added" events of the current tickets to one listener.
     */
    void simulateAddedEvents(GEventListener listener);
}
