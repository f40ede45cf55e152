package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Creates the user's ticket on the server with its initial properties (message, destination,
 * travel mode). The reply is the new ticket; the history manager then finishes sending it.
 */
class CreateTicketRequest extends BaseEndpoint
{
    private final GBrirotoPrivate _briroto;
    private final GTicketPrivate _ticket;
    private final int _duration;
    private final String _post;
    private RefreshTicketResponse _response;

    public CreateTicketRequest(GBrirotoPrivate briroto, GTicketPrivate ticket)
    {
        _briroto = briroto;
        _ticket = ticket;
        _duration = ticket.getDurationRaw();
        _response = new RefreshTicketResponse();
        response = _response;
        _post = initialProperties();
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/create_ticket?duration=");
        sb.append(_duration);
        return true;
    }

    @Override
    public int methodType()
    {
        return METHOD_POST;
    }

    @Override
    public String post()
    {
        return _post;
    }

    /**
     * The initial properties as rows.
     */
    private String initialProperties()
    {
        GTicketProtocol protocol = _briroto.getTicketProtocol();
        long time = _briroto.getCorrectedTime().getTime();
        GPrimitive properties = new Primitive(1);
        if (!Helpers.isEmpty(_ticket.getMessage())) {
            properties.put(protocol.prepareMessageProperty(time, _ticket.getMessage()));
        }
        if (null != _ticket.getDestination()) {
            properties.put(protocol.preparePlaceProperty(time, _ticket.getDestination()));
        }
        if (null != _ticket.getTravelMode()) {
            properties.put(protocol.prepareTravelModeProperty(time, _ticket.getTravelMode()));
        }
        return JsonSerializer.toString(properties);
    }

    @Override
    public boolean process()
    {
        GHistoryManagerPrivate history = (GHistoryManagerPrivate)_briroto.getHistoryManager();
        GTicketPrivate created = (null == _response.ticketData) ? null : _response.ticketData.ticket;
        if (_response.result.equals("ok") && (null != created) && !Helpers.isEmpty(created.getId())) {
            _ticket.setId(created.getId());
            _ticket.setStartTime(created.getStartTime());
            _ticket.setExpireTime(created.getExpireTime(), true);
            history.sendTicketPhase2(_ticket, 1, created.getProperties());
            return true;
        }
        history.sendTicketPhase2(_ticket, 0, null);
        return false;
    }

    @Override
    public void cancel()
    {
        _response = new RefreshTicketResponse();
        response = _response;
    }
}
