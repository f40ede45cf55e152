package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Appends property rows ({"t", "pid", "n", "v"}) to a ticket. A call carrying typed properties
 * (ETA, route) replaces a queued one of the same ticket and kinds, whose values are stale.
 */
class TicketPropertiesRequest extends BaseEndpoint
{
    protected final GBrirotoPrivate _briroto;
    protected final String _ticketId;
    private final GPrimitive _properties;
    private final GHashtable<String, GPrimitive> _typed;
    private String _post;
    private ServerResponse _response;

    public TicketPropertiesRequest(GBrirotoPrivate briroto, String ticketId, GPrimitive properties)
    {
        this(briroto, ticketId, properties, null);
    }

    public TicketPropertiesRequest(GBrirotoPrivate briroto, String ticketId, GPrimitive properties, GHashtable<String, GPrimitive> typedProperties)
    {
        _briroto = briroto;
        _ticketId = ticketId;
        _properties = properties;
        _typed = typedProperties;
        _response = new ServerResponse();
        response = _response;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/");
        sb.append(_ticketId);
        sb.append("/properties");
        return false;
    }

    @Override
    public int methodType()
    {
        return METHOD_POST;
    }

    @Override
    public String post()
    {
        if (null == _post) {
            _post = JsonSerializer.toString(_properties);
        }
        return _post;
    }

    @Override
    public int shouldAdd(GApiEndpoint endpoint)
    {
        if ((null != _typed) && (endpoint instanceof TicketPropertiesRequest)) {
            TicketPropertiesRequest queued = (TicketPropertiesRequest)endpoint;
            if (_ticketId.equals(queued._ticketId) && (null != queued._typed) && queued._typed.keySet().equals(_typed.keySet())) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public boolean process()
    {
        return _response.result.equals("ok");
    }

    @Override
    public void cancel()
    {
        _response = new ServerResponse();
        response = _response;
    }
}
