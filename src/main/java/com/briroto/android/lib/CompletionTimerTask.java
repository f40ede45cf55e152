package com.briroto.android.lib;

/**
 * Fires when an expired ticket's completion delay has passed.
 */
class CompletionTimerTask implements Runnable
{
    private final TicketImpl _owner;
    private final GTicketPrivate _ticket;

    public CompletionTimerTask(TicketImpl owner, GTicketPrivate ticket)
    {
        _owner = owner;
        _ticket = ticket;
    }

    public GTicketPrivate getTicket()
    {
        return _ticket;
    }

    public void run()
    {
        _owner.onCompletionTimer();
    }
}
