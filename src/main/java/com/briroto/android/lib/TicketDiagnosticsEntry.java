package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

/**
 * Diagnostic event rows of one ticket, sent as its properties.
 */
class TicketDiagnosticsEntry extends TicketPropertiesRequest
{
    public TicketDiagnosticsEntry(GBrirotoPrivate briroto, String ticketId, GPrimitive events)
    {
        super(briroto, ticketId, events);
    }
}
