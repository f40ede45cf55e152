package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.GHashtable;

/**
 * Internal history operations on top of the public manager; also acts as the parent of its
 * tickets.
 */
public interface GHistoryManagerPrivate extends GHistoryManager, GTicketParent {
    /**
     * Starts this resource manager
     */
    void start(GBrirotoPrivate briroto);

    /**
     * Stops this resource manager
     */
    void stop();

    /**
     * Update the state of this manager.
     */
    void updateState(long age);

    /**
     * Add a Briroto to the set of Glympses tracked by this interface.
     * For internal use only.
     */
    void addTicket(GTicketPrivate ticket);

    /**
     * Remove a Briroto to the set of Glympses tracked by this interface.
     * For internal use only.
     */
    void removeTicket(GTicketPrivate ticket);

    /**
     * Applies a server sync result, noting whether it was triggered by a push.
     */
    void syncedWithServer(SyncResult result, boolean becauseOfPush);

    void syncFresh();

    void syncRefresh();

    /**
     * Fired when the server responds to a sending new ticket.
     * For internal use only.
     */
    void sendTicketPhase2(GTicketPrivate ticket, int code, GHashtable<Long, GHashtable<String, GDataRow>> activecodes);

    /**
     * Completes a ticket.
     * For internal use only.
     */
    void completeTicket(GTicketPrivate ticket);

    /**
     * Set the last recorded time we viewed history.
     */
    void setLastViewTime(long lastLocationViewTime);

    /**
     * Returns true when the ticket was accepted for sending.
     */
    boolean sendTicket(GTicket ticket);

    void clearLatestExpireTime();

    /**
     * Whether the ticket counts as active at the given time.
     */
    boolean isActive(GTicket ticket, long time);
    
    /**
     * Set history to be actively checked for new tracks
     * For internal use only.
     */
    void setActive(boolean active);

    void completePending();

}
