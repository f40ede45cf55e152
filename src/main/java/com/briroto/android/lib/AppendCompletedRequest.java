package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

/**
 * Marks an expired ticket of the user as completed on the server.
 */
class AppendCompletedRequest extends TicketPropertiesRequest
{
    private final GTicketPrivate _ticket;

    public AppendCompletedRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, GPrimitive properties)
    {
        super(briroto, ticket.getId(), properties);
        _ticket = ticket;
    }

    @Override
    public boolean process()
    {
        boolean ok = super.process();
        if (ok) {
            Debug.log(1, "[AppendCompletedRequest.process] Completed: " + _ticket.getId());
        }
        return ok;
    }
}
