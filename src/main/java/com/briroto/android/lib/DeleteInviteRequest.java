package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Withdraws an invite of a ticket.
 */
class DeleteInviteRequest extends BaseEndpoint
{
    private final GBrirotoPrivate _briroto;
    private final GTicketPrivate _ticket;
    private final GInvitePrivate _invite;
    private ServerResponse _response;

    public DeleteInviteRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, GInvitePrivate invite)
    {
        _briroto = briroto;
        _ticket = ticket;
        _invite = invite;
        _invite.setState(5);
        _response = new ServerResponse();
        response = _response;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/");
        sb.append(_ticket.getId());
        sb.append("/delete_invite?code=");
        sb.append(Helpers.urlEncode(_invite.getCode()));
        return true;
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
            _invite.setState(6);
            _ticket.removeInvite(_invite, true);
            _ticket.eventsOccurred(_briroto, 4, 16384, _ticket);
            return true;
        }
        _invite.setState(9);
        return false;
    }

    @Override
    public void cancel()
    {
        _response = new ServerResponse();
        response = _response;
    }
}
