package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.GVector;

/**
 * Works out the ETA of a group of tickets that share a destination.
 */
abstract class EtaCalculator extends DirectionsUpdater
{
    protected final GVector<GTicketPrivate> _tickets = new GVector<GTicketPrivate>();

    public void addTicket(GTicketPrivate ticket)
    {
        if (!_tickets.contains(ticket)) {
            _tickets.addElement(ticket);
        }
    }

    public void removeTicket(GTicketPrivate ticket)
    {
        _tickets.removeElement(ticket);
    }

    public boolean hasTickets()
    {
        return !_tickets.isEmpty();
    }

    public abstract GLatLng getDestination();

    public abstract void start(GBrirotoPrivate briroto);

    public abstract void stop();

    /**
     * Works the ETA out again now, e.g. after the travel mode changed.
     */
    public abstract void restart();
}
