package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GCommon;

/**
 * Owner of tickets (the history or a user), told about changes that affect its list.
 */
public interface GTicketParent extends GCommon
{
    void orderChanged();

    void inviteCreated(GTicketPrivate ticket, GInvitePrivate invite);

    void inviteRemoved(GTicket ticket, GInvite invite);
}
