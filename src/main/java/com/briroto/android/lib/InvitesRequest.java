package com.briroto.android.lib;

import com.briroto.android.api.GLocationManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

/**
 * Extension of the BaseEndpoint class.
 */
class InvitesRequest extends BaseEndpoint
{
    /**
     * Creates a new InvitesRequest object associated with the given Briroto
     * object.
     *
     * @param briroto   Briroto object.
     */
    public InvitesRequest(GBrirotoPrivate briroto)
    {
        // initialize member data
        _briroto = briroto;
        // Read once at construction, so the URL keeps this setting even if it changes later.
        siblingsAllowed = _briroto.areSiblingTicketsAllowed();
        responseHandler = new InvitesResponseHandler();
        response = responseHandler;

        // get last invite refresh time and set refresh flag
        GTicketProtocol ticketProtocol = _briroto.getTicketProtocol();
        lastInviteRefreshTime = ticketProtocol.getLastInviteRefreshTime();
        // The refresh flag is raised here, in the constructor, and lowered in process(); a request
        // that is cancelled and never processed leaves it raised.
        ticketProtocol.startedRefreshingInvites();
    }

    /**
     * Returns 4 when another InvitesRequest is met and 3 for a SiblingInvitesRequest; the base
     * class decides what these codes mean.
     */
    @Override
    public int shouldAdd(GApiEndpoint ep)
    {
        if (ep instanceof InvitesRequest) {
            return 4;
        }
        if (ep instanceof SiblingInvitesRequest) {
            return 3;
        }
        return 0;
    }

    /**
     * Generate endpoint url.
     *
     * @param val   URL string builder.
     */
    @Override
    public boolean url(StringBuilder val)
    {
        // build url
        val.append("users/self/invites?only_views=true&since=");
        // A time of 0 asks for everything since 0; only a non-zero time also requests expired
        // invites.
        val.append(lastInviteRefreshTime);
        // expired invites
        if (0 != lastInviteRefreshTime) {
        	val.append("&expired=true");
        }
        if (siblingsAllowed) {
            val.append("&siblings=true");
        }

        // return true on success
        return true;
    }

    /**
     * Process response.
     *
     * @return  true if successful, false otherwise.
     */
    @Override
    public boolean process()
    {
        // not refreshing anymore
    	_briroto.getTicketProtocol().doneRefreshingInvites();

        // process response
        boolean success = false;
        if (responseHandler.result.equals("ok")) {
            // apply refresh updates
            applyRefresh(_briroto, responseHandler);

            // refresh succeeded
            success = true;
        }
        return success;
    }

    /**
     * Cancel ongoing request/response.
     */
    @Override
    public void cancel()
    {
        // reinitialize response handler
        responseHandler = new InvitesResponseHandler();
        // A fresh handler discards anything parsed before the cancel.
        response = responseHandler;
    }

    /**
     * Apply updates from a refresh file/url locally.
     */
    public static void applyRefresh(GBrirotoPrivate briroto, InvitesResponseHandler responseHandler)
    {
        // apply retrieved location profile update
        if (null != responseHandler.locationProfile) {
            GLocationManager locationManager = briroto.getLocationManager();
            locationManager.enableProfiles(true);
            // Profiles are switched on before the update so the new profile can take effect.
            locationManager.updateProfile(responseHandler.locationProfile);
        }

        // apply last refresh time update
        if (0 != responseHandler.lastRefreshTime)
        {
            // A 0 from the server keeps the stored time, so the next request asks from the same
            // point again.
            briroto.getTicketProtocol().setLastInviteRefreshTime(responseHandler.lastRefreshTime);
        }

        // process invites
        GVector<GTicketPrivate> changedTickets = new GVector<GTicketPrivate>();
        // Tracks the newest view time seen on the user's own tickets, and only where the stats
        // changed; it stays 0 when nothing changed.
        long lastViewTime = 0;
        GHistoryManagerPrivate historyManager = (GHistoryManagerPrivate) briroto.getHistoryManager();
        int len = responseHandler.invites.size();
        for (int i = 0; i < len; i++) {
            // extract details
            GInvitePrivate inviteTemplate = responseHandler.invites.elementAt(i);
            String ticketId = inviteTemplate.getTicketId();

            // look for matching invite
            GTicketPrivate ticket = (GTicketPrivate) historyManager.findTicketByTicketId(ticketId);
            if (null != ticket)
            {
                GInvitePrivate invite = (GInvitePrivate) ticket.findInviteByCode(inviteTemplate.getCode());
                if (null != invite)
                {
                    // get viewing stats
                    long inviteLastViewTime = inviteTemplate.getLastViewTime();
                    int inviteViewers = inviteTemplate.getViewers();
                    int inviteViewing = inviteTemplate.getViewing();

                    // set viewing stats
                    if ((invite.getLastViewTime() != inviteLastViewTime) ||
                        (invite.getViewers() != inviteViewers) ||
                        (invite.getViewing() != inviteViewing))
                    {
                        invite.setLastViewTime(inviteLastViewTime);
                        invite.setViewers(inviteViewers);
                        invite.setViewing(inviteViewing);

                        // A ticket with several changed invites is listed only once, so it gets
                        // one notification.
                        if (! changedTickets.contains(ticket)) {
                            changedTickets.addElement(ticket);
                        }

                        if ((ticket.isMine()) && (inviteLastViewTime > lastViewTime)) {
                            lastViewTime = inviteLastViewTime;
                        }
                    }

                    // set state (state 0 means no state was given)
                    int inviteState = inviteTemplate.getState();
                    // The state changes only when a state was given and it differs, so repeated
                    // refreshes raise no duplicate events.
                    if ((0 != inviteState) && (invite.getState() != inviteState))
                    {
                        invite.setState(inviteState);

                        if (4 == inviteState) {
                            ticket.eventsOccurred(briroto, 4, 8192, ticket);
                        } else if (8 == inviteState) {
                            ticket.eventsOccurred(briroto, 4, 65536, ticket);
                        }
                    }
                }
            }
            else  // ticket hasn't been created yet
            {
                // create ticket
                ticket = new TicketImpl(false);
                // An unknown ticket holds only its ID; it is queued for a full refresh and its
                // invite stats are not applied in this pass.
                ticket.setId(ticketId);

                // add ticket to refresh queue
                briroto.getTicketProtocol().refreshTicket(ticket, true);
            }
        }
        // history
        if (responseHandler.refreshHistory)
        {
            // refresh history (tickets will refresh asynchronously)
            historyManager.syncRefresh();
        }
        // update last viewed time
        historyManager.setLastViewTime(lastViewTime);

        // notify about updated viewing stats
        {
            int ticketCount = changedTickets.size();
            for (int i = 0; i < ticketCount; i++)
            {
                GTicketPrivate ticket = (GTicketPrivate) changedTickets.elementAt(i);
                // Tickets whose stats changed are notified unconditionally, whether or not the
                // watching state moved.
                ticket.updateWatchingState();
                ticket.eventsOccurred(briroto, 4, 16384, ticket);
                briroto.eventsOccurred(briroto, 1, 524288, ticket);
            }
        }

        // check active tickets whose watching state may have changed without a stats update above
        GArray<GTicket> tickets = historyManager.getTickets();
        int ticketCount = tickets.length();
        for (int i = 0; i < ticketCount; i++)
        {
            GTicketPrivate ticket = (GTicketPrivate)tickets.at(i);
            // stop at the first inactive ticket
            if (!ticket.isActive())
            {
                // Assumes active tickets come first in the history list.
                break;
            }
            // tickets already notified above are skipped
            if (changedTickets.contains(ticket))
            {
                // Removing the ticket lets later contains() calls scan a shorter list.
                changedTickets.removeElement(ticket);
            }
            else
            {
                // notify only if the watching state changed
                if (ticket.updateWatchingState())
                {
                    ticket.eventsOccurred(briroto, 4, 16384, ticket);
                    briroto.eventsOccurred(briroto, 1, 524288, ticket);
                }
            }
        }

        // post rate
        if (0 != responseHandler.postRate)
        {
            int defaultPostRate = responseHandler.postRate;

            // If server didn't return minPostRate- use defaultPostRate
            if (0 == responseHandler.postRateLimit) {
                // With no limit given, the minimum rate falls back to the default; for example,
                // post_rate 10 with no limit gives (10, 10).
                responseHandler.postRateLimit = defaultPostRate;
            }
            int minPostRate = responseHandler.postRateLimit;

            briroto.getServerPost().setServerPostRate(defaultPostRate, minPostRate, responseHandler.postRateIsHigh);
        }
    }

    /**
     * Briroto common to process.
     */
    private GBrirotoPrivate _briroto;

    /**
     * Whether sibling tickets are allowed.
     */
    private boolean siblingsAllowed;

    /**
     * Invite ticket parser.
     */
    private InvitesResponseHandler responseHandler;

    /**
     * Last invite refresh time.
     */
    private long lastInviteRefreshTime;
}
