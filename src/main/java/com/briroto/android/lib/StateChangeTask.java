package com.briroto.android.lib;

/**
 * Posted when a ticket starts or stops expiring: the sharing state is worked out again once the
 * change is complete.
 */
class StateChangeTask implements Runnable
{
    private final GTicketPrivate _ticket;

    public StateChangeTask(GTicketPrivate ticket)
    {
        _ticket = ticket;
    }

    public void run()
    {
        GBrirotoPrivate briroto = _ticket.getBriroto();
        if ((null != briroto) && briroto.isStarted()) {
            briroto.startStopLocation();
        }
    }
}
