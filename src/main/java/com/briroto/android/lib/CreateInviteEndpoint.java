package com.briroto.android.lib;

/**
 * Creates an invite for a ticket via the server.
 */
class CreateInviteEndpoint extends InviteRequestBase
{
    private String ticketId;

    /**
     * Constructs an invite request for the given ticket and invite.
     */
    public CreateInviteEndpoint(final GTicketPrivate ticket,
                                final GInvitePrivate invite, final GBrirotoPrivate briroto)
    {
        eventSource = ticket;
        successEvent = 4096;
        eventType = 4;
        failureEvent = 8192;
        followUpEvent = 65536;
        this.ticket = ticket;
        this.invite = invite;
        _briroto = briroto;

        message = ticket.getMessage();
        ticketId = ticket.getId();

        initialize();
    }

    @Override
    public void appendPath(final StringBuilder stringBuilder)
    {
        stringBuilder.append("tickets/");
        stringBuilder.append(ticketId);
        stringBuilder.append("/create_invite");
    }

    @Override
    public void onSuccess()
    {
        // Success!
        ticket.getParent().inviteCreated(ticket, invite);

        // Automatically view public groups if that client setting is set
        GGroupPrivate group = inviteGroup;
        if ((7 == inviteType) && _briroto.getConfig().isPublicGroupAutoWatched())
        {
            _briroto.getGroupManager().viewGroup(group);
        }
    }
}
