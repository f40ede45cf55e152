package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * Subject of a ticket data event: the ticket and the rows that changed.
 */
public class TicketDataEvent implements GCommon
{
    private final GTicket _ticket;
    private final GArray<GDataRow> _rows;

    public TicketDataEvent(GTicket ticket, GArray<GDataRow> rows)
    {
        _ticket = ticket;
        _rows = rows;
    }

    public GTicket getTicket()
    {
        return _ticket;
    }

    public GArray<GDataRow> getRows()
    {
        return _rows;
    }
}
