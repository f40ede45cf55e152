package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

/**
 * Deletes one of the user's tickets on the server and then from the history.
 */
class DeleteTicketRequest extends BaseEndpoint
{
    private final GBrirotoPrivate _briroto;
    private final GTicketPrivate _ticket;
    private final String _ticketId;
    private ServerResponse _response;

    public DeleteTicketRequest(GBrirotoPrivate briroto, GTicket ticket)
    {
        _briroto = briroto;
        _ticket = (GTicketPrivate)ticket;
        _ticketId = ticket.getId();
        _ticket.setState(128);
        _response = new ServerResponse();
        response = _response;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/");
        sb.append(_ticketId);
        sb.append("/delete");
        return false;
    }

    @Override
    public int methodType()
    {
        return METHOD_POST;
    }

    @Override
    public boolean process()
    {
        if (_response.result.equals("ok")) {
            _ticket.setState(256);
            ((GHistoryManagerPrivate)_briroto.getHistoryManager()).removeTicket(_ticket);
            return true;
        }
        return false;
    }

    @Override
    public void cancel()
    {
        _response = new ServerResponse();
        response = _response;
    }
}
