package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

/**
 * Fires when a ticket's expire time has passed.
 */
class ExpireTimerTask implements Runnable
{
    private final TicketImpl _owner;
    private final GTicket _ticket;

    public ExpireTimerTask(TicketImpl owner, GTicket ticket)
    {
        _owner = owner;
        _ticket = ticket;
    }

    public GTicket getTicket()
    {
        return _ticket;
    }

    public void run()
    {
        _owner.completeExpireTimer();
    }
}
