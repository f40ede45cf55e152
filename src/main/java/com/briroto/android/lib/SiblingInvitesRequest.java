package com.briroto.android.lib;

/**
 * Fetches the invites of tickets the user's other devices (siblings) share.
 */
class SiblingInvitesRequest extends BaseEndpoint
{
    private final GBrirotoPrivate _briroto;
    private InvitesResponseHandler _handler;

    public SiblingInvitesRequest(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _handler = new InvitesResponseHandler();
        response = _handler;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/invites?only_views=true&siblings=true&since=0");
        return true;
    }

    @Override
    public boolean process()
    {
        if (_handler.result.equals("ok")) {
            InvitesRequest.applyRefresh(_briroto, _handler);
            return true;
        }
        return false;
    }

    @Override
    public void cancel()
    {
        _handler = new InvitesResponseHandler();
        response = _handler;
    }
}
