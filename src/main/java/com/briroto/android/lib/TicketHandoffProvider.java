/*
 * Ticket handoff provider whose name and id both come from HandoffConstants.
 */
package com.briroto.android.lib;

class TicketHandoffProvider extends HandoffProvider
{
    public TicketHandoffProvider()
    {
    }

    @Override
    public String getProvider()
    {
        return HandoffConstants.TICKET_HANDOFF_PROVIDER();
    }

    public String getProviderId()
    {
        return HandoffConstants.TICKET_HANDOFF_PROVIDER_ID();
    }
}
