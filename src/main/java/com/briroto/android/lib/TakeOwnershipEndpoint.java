/*
 * POSTs a take-ownership request for a ticket, asks for its properties and invites in the reply,
 * and on result "ok" merges the returned ticket into the local one. If the ticket is now this
 * device's, it clears any route or travel-mode property, sets the history manager's last view time
 * from the reply and refreshes the watching state. After that it calls okToPost. Otherwise it
 * raises an event on the ticket itself. cancel installs a fresh response handler for a retry.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

class TakeOwnershipEndpoint extends BaseEndpoint
{
    private GBrirotoPrivate _briroto;
    private String ticketId;
    private GTicketPrivate ticket;
    private RefreshTicketResponse ownershipResponse;

    public TakeOwnershipEndpoint(GBrirotoPrivate briroto, GTicketPrivate ticket)
    {
        _briroto = briroto;
        this.ticket = ticket;
        // The ticket must be non-null; its id is read here for use in url.
        ticketId = ticket.getId();

        ownershipResponse = new RefreshTicketResponse();
        response = ownershipResponse;
    }

    public boolean url(StringBuilder builder)
    {
        builder.append("tickets/");
        builder.append(ticketId);
        builder.append("/take_ownership?properties=true&invites=true");

        // True tells appendUrl that a query string already exists.
        return true;
    }

    public int methodType()
    {
        return METHOD_POST;
    }

    public boolean process()
    {
        boolean success;

        //  On success, merge the returned ticket
        String result = ownershipResponse.result;
        if (result.equals("ok"))
        {
            // Merge in the contents of the new ticket and its properties
            ticket.merge(ownershipResponse.ticketData.ticket, _briroto, true, true);

            // Clear routing and travel mode if they are set
            if (ticket.isMine())
            {
                // Route and travel mode are cleared only when present, so absent properties cause
                // no update calls.
                if (null != ticket.getProperty(0, Helpers.staticString("route")))
                {
                    ticket.updateRoute(null);
                }
                if (null != ticket.getProperty(0, Helpers.staticString("travel_mode")))
                {
                    ticket.updateTravelMode(null);
                }
                // Since this is the device that took ownership, update the last view time and watching state
                GHistoryManagerPrivate historyManager =
                        (GHistoryManagerPrivate)_briroto.getHistoryManager();
                historyManager.setLastViewTime(ownershipResponse.ticketData.lastViewTime);
                ticket.updateWatchingState();
                _briroto.okToPost();
            }
            else
            {
                // When this device is not the owner, the ticket's own eventsOccurred is called
                // with type 4 and flag 33554432 (bit 25).
                ticket.eventsOccurred(_briroto, 4, 33554432,
                        ticket);
            }
            success = true;
        }
        else
        {
            // On failure nothing is merged or cleared.
            success = false;
        }
        return success;
    }

    public void cancel()
    {
        ownershipResponse = new RefreshTicketResponse();
        response = ownershipResponse;
    }
}
