package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Base of the calls that create an invite on the server. Subclasses set the event source and
 * codes, the ticket, invite and message, call initialize(), and give the path.
 */
abstract class InviteRequestBase extends BaseEndpoint
{
    protected GEventSink eventSource;
    protected int eventType;
    protected int successEvent;
    protected int failureEvent;
    protected int followUpEvent;

    protected GBrirotoPrivate _briroto;
    protected GTicketPrivate ticket;
    protected GInvitePrivate invite;
    protected String message;
    protected int inviteType;
    protected GGroupPrivate inviteGroup;

    private InviteResponse _response;
    private String _post;

    /**
     * Marks the invite as being sent by the server.
     */
    protected void initialize()
    {
        inviteType = invite.getType();
        invite.setState(1);
        _response = new InviteResponse();
        response = _response;
    }

    public abstract void appendPath(StringBuilder sb);

    /**
     * Called after a successful creation.
     */
    public void onSuccess()
    {
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        appendPath(sb);
        return false;
    }

    @Override
    public int methodType()
    {
        return METHOD_POST;
    }

    /**
     * {"type", "subtype", "name", "address", "brand", "text"}; built once.
     */
    @Override
    public String post()
    {
        if (null == _post) {
            GPrimitive body = new Primitive(2);
            body.put(Helpers.staticString("type"), InviteImpl.typeToString(inviteType));
            putIfSet(body, Helpers.staticString("subtype"), invite.getSubtype());
            putIfSet(body, Helpers.staticString("name"), invite.getName());
            putIfSet(body, Helpers.staticString("address"), invite.getAddress());
            putIfSet(body, Helpers.staticString("brand"), invite.getBrand());
            putIfSet(body, Helpers.staticString("text"), message);
            _post = JsonSerializer.toString(body);
        }
        return _post;
    }

    @Override
    public boolean process()
    {
        if (_response.result.equals("ok") && !Helpers.isEmpty(_response.code)) {
            invite.setCode(TicketCode.cleanupInviteCode(_response.code));
            invite.setUrl(_response.url);
            if (!Helpers.isEmpty(_response.text)) {
                invite.setText(_response.text);
            }
            invite.setCreatedTime(_response.created);
            int state = InviteImpl.stringToState(_response.status);
            invite.setState((0 == state) ? 4 : state);
            if ((7 == inviteType) && !Helpers.isEmpty(_response.groupId)) {
                inviteGroup = new Group(false);
                inviteGroup.setId(_response.groupId);
                inviteGroup.setName(invite.getAddress());
                inviteGroup.setState(2);
            }
            eventSource.eventsOccurred(_briroto, eventType, successEvent, eventSource);
            onSuccess();
            if (8 == invite.getState()) {
                eventSource.eventsOccurred(_briroto, eventType, followUpEvent, eventSource);
            }
            return true;
        }
        invite.setState(7);
        eventSource.eventsOccurred(_briroto, eventType, failureEvent, eventSource);
        return false;
    }

    @Override
    public void cancel()
    {
        _response = new InviteResponse();
        response = _response;
    }

    private static void putIfSet(GPrimitive p, String key, String value)
    {
        if (!Helpers.isEmpty(value)) {
            p.put(key, value);
        }
    }
}
