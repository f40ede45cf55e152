package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Sends an invite's text and visibility.
 */
class UpdateInviteRequest extends BaseEndpoint
{
    private final GInvite _invite;
    private ServerResponse _response;

    public UpdateInviteRequest(GBrirotoPrivate briroto, GInvite invite)
    {
        _invite = invite;
        _response = new ServerResponse();
        response = _response;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("invites/");
        sb.append(Helpers.urlEncode(_invite.getCode()));
        sb.append("/update");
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
        GPrimitive body = new Primitive(2);
        if (null != _invite.getText()) {
            body.put(Helpers.staticString("text"), _invite.getText());
        }
        body.put(Helpers.staticString("visible"), _invite.isVisible() ? Helpers.staticString("all") : Helpers.staticString("none"));
        return JsonSerializer.toString(body);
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
