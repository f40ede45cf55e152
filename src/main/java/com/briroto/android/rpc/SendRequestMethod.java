/*
 * Turns one outgoing ticket into one ticket request per invite. call serializes the ticket under
 * body. handle, on the provider side, rebuilds the ticket and answers malformed input with an
 * error call. For each invite it then builds a request ticket that copies the duration and
 * destination and names the local user as the requester, and hands it to the Briroto instance.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

class SendRequestMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("send_request");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get ticket object.
        GTicket tkt = (GTicket)parameters.at(0);

        // Serialize ticket object.
        GPrimitive body = CoreFactory.createPrimitive(2);
        TicketSerializer.serializeOutgoingTicket(tkt, body);

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());
        req.put(Helpers.staticString("body"), body);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get the mBriroto instance.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // Get body object.
        GPrimitive body = req.get(Helpers.staticString("body"));
        // Errors go back to the sender as an RpcErrorMethod call and stop processing, so no
        // requests are made.
        if (null == body)
        {
            // Inner body missing. Send error and abort.
            GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_BODY());
            connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
            return;
        }

        // Deserialize ticket.
        GTicketPrivate ticket = LibFactory.createTicket(false);
        // deserializeOutgoingTicket returns null on success and an error message otherwise. That
        // message is sent back as is.
        String errorMsg = TicketSerializer.deserializeOutgoingTicket(ticket, body, briroto);
        if (null != errorMsg)
        {
            // Something went wrong.
            GPrimitive error = CoreFactory.createPrimitive(errorMsg);
            connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
            return;
        }

        // Build request for each invite.
        GArray<GInvite> invites = ticket.getInvites();
        // With no invites the loop does not run, so nothing is sent and no error is returned. For
        // example, three invites produce three requestTicket calls, each carrying one invite.
        for (int i = 0; i < invites.length(); ++i)
        {
            // Create self invite.
            GUser self = briroto.getUserManager().getSelf();
            // The self invite uses type 1 with the local user's nickname and id, so the request
            // ticket records who is asking.
            GInvite selfInvite = BrirotoFactory.createInvite(1, self.getNickname(), self.getId());

            // Create ticket.
            GTicketPrivate requestTicket = LibFactory.createTicket(false);
            // Only the duration and destination are copied from the received ticket into each
            // request ticket.
            requestTicket.setDuration(ticket.getDuration());
            requestTicket.setDestination(ticket.getDestination());
            requestTicket.addInvite(selfInvite);

            // Attach invite and request.
            GInvite invite = invites.at(i);
            // The invite carries the request ticket, and a fresh ticket carries only that invite,
            // so each request goes to one recipient.
            invite.setRequestTicket(requestTicket);
            GTicketPrivate reqTicket = LibFactory.createTicket(false);
            reqTicket.addInvite(invite);

            // Send off request.
            briroto.requestTicket(reqTicket);
        }
    }
}
