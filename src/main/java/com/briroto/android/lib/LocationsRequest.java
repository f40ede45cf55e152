package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Posts the user's new locations, oldest first, as stored locations ({"t", "lat", "lng", ...}).
 */
class LocationsRequest extends BaseEndpoint
{
    private final GVector<GLocation> _locations;
    private String _post;
    private ServerResponse _response;

    public LocationsRequest(GVector<GLocation> locations)
    {
        _locations = locations;
        _response = new ServerResponse();
        response = _response;
    }

    public GVector<GLocation> getLocations()
    {
        return _locations;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/locations");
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
            GPrimitive body = new Primitive(1);
            for (GLocation location : _locations) {
                GPrimitive item = new Primitive(2);
                ((GLocationPrivate)location).encode(item, 0);
                body.put(item);
            }
            _post = JsonSerializer.toString(body);
        }
        return _post;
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
