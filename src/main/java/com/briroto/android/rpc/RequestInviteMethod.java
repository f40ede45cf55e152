/*
 * Sends and receives a request for an invite. call packs the sender's user, the ticket's code and
 * the ticket into a body under the keys from, invite and request. handle unpacks the same three
 * parts into a user and a ticket and reports them together as one group member. Three protected
 * hooks supply the event type, read the code when sending and apply it on receipt, so a subclass
 * can change those steps and keep the message layout. name() is static and getName returns it, so
 * the method name can be read without an instance.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GGroupMemberPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

class RequestInviteMethod implements GRpcMethod
{
    public static String name()
    {
        return Helpers.staticString("request_invite");
    }

    public String getName()
    {
        return name();
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get user ticket object.
        GUserTicket otherObj = (GUserTicket)parameters.at(1);

        // Serialize user object.
        GPrimitive user = CoreFactory.createPrimitive(2);
        UserSerializer.serializeUser(otherObj.getUser(), user, true);

        // Get ticket object.
        GTicketPrivate ticketObj = (GTicketPrivate)otherObj.getTicket();

        // Serialize ticket object.
        String code = getTicketCode(ticketObj);
        // A ticket without a code sends nothing, and the caller gets no error.
        if (null != code)
        {
            // Serialize invite code.
            GPrimitive invite = CoreFactory.createPrimitive(2);
            invite.put(Helpers.staticString("code"), code);

            // Serialize ticket object.
            GPrimitive ticket = CoreFactory.createPrimitive(2);
            // This serializes the same ticket as ticketObj, read again from the user ticket.
            TicketSerializer.serializeOutgoingTicket(otherObj.getTicket(), ticket);

            // Create inner body object.
            GPrimitive bodyInner = CoreFactory.createPrimitive(2);
            bodyInner.put(Helpers.staticString("from"), user);
            bodyInner.put(Helpers.staticString("invite"), invite);
            bodyInner.put(Helpers.staticString("request"), ticket);

            // Create outer request object.
            GPrimitive req = RpcMessages.createMessage(getName());
            req.put(Helpers.staticString("body"), bodyInner);

            // Send off request.
            gateway.sendData(connection, req);
        }
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Get body object.
        GPrimitive body = req.get(Helpers.staticString("body"));
        if (null != body)
        {
            // Deserialize sender.
            GPrimitive from = body.get(Helpers.staticString("from"));
            // from, request, invite and the code must all be present. If any is missing, the
            // message is dropped with no event and no error reply.
            if (null != from)
            {
                // Deserialize inner user object.
                GUserPrivate userObj = LibFactory.createUser();
                UserSerializer.deserializeUser(userObj, from);

                // Deserialize inner ticket object.
                GPrimitive ticketObj = body.get(Helpers.staticString("request"));
                if (null != ticketObj)
                {
                    GTicketPrivate ticket = LibFactory.createTicket(false);
                    // The received ticket is built fresh with createTicket(false) and filled from
                    // the request entry.
                    TicketSerializer.deserializeTicket(ticket, ticketObj);

                    // Deserialize invite object.
                    GPrimitive inviteObj = body.get(Helpers.staticString("invite"));
                    if (null != inviteObj)
                    {
                        // Deserialize code.
                        String code = inviteObj.getString(Helpers.staticString("code"));
                        if (null != code)
                        {
                            // Apply invite code to ticket.
                            applyInviteCode(ticket, code);

                            // Dispatch event.
                            GGroupMemberPrivate uti = LibFactory.createGroupMember(userObj, ticket);
                            sink.eventsOccurred(null, 2, getGroupMemberEventType(), uti);
                        }
                    }
                }
            }
        }
    }

    protected int getGroupMemberEventType()
    {
        // This is the event type reported for a received request. A subclass may override it to
        // report under another type.
        return 16384;
    }

    protected String getTicketCode(GTicketPrivate ticket)
    {
        // If this returns null, call sends nothing.
        return ticket.getCode();
    }

    protected void applyInviteCode(GTicketPrivate ticket, String code)
    {
        // Code and id get the same string. For example, code abc gives a ticket whose code and id
        // are both abc.
        ticket.setCode(code);
        ticket.setId(code);
    }
}
