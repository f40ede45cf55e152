package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GSocialManagerPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * Sends a ticket for the remote side to send; invites on types whose social state is 2 are left
 * off.
 */
class SendTicketMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("send_ticket");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get ticket object.
        GTicket tkt = (GTicket)parameters.at(0);

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());

        // Serialize ticket object.
        GPrimitive body = CoreFactory.createPrimitive(2);
        TicketSerializer.serializeOutgoingTicket(tkt, body);
        req.put(Helpers.staticString("body"), body);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get the mBriroto instance.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // Get the mSocialManager instance.
        GSocialManagerPrivate socialManager = (GSocialManagerPrivate)briroto.getSocialManager();

        // Get body object.
        GPrimitive body = req.get(Helpers.staticString("body"));
        if (null == body)
        {
            // Inner body missing. Send error and abort.
            GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_BODY());
            connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
            return;
        }

        // Deserialize ticket.
        GTicketPrivate ticket = LibFactory.createTicket(false);
        String errorMsg = TicketSerializer.deserializeOutgoingTicket(ticket, body, briroto);
        if (null != errorMsg)
        {
            // Something went wrong.
            GPrimitive error = CoreFactory.createPrimitive(errorMsg);
            connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
            return;
        }

        // Get the list of invites.
        GArray<GInvite> invites = ticket.getInvites().clone();

        // Clear the invites list on the ticket. We'll add them back one at a time.
        ticket.removeAllInvites();

        // Get number of invites.
        int inviteCount = invites.length();
        // With no invites at all the ticket is not sent; if every invite is filtered out it is
        // still sent with none.
        if (0 != inviteCount)
        {
            // Get the brand set for this connection.
            String brand = connection.getBrand();
            GInvite invite;
            for (int i = 0; i < inviteCount; ++i)
            {
                invite = invites.at(i);

                // Skip invites whose type has authentication state 2.
                if (2 != socialManager.getAuthenticated(invite.getType()))
                {
                    // Apply brand.
                    if (null != brand)
                    {
                        invite.setBrand(brand);
                    }

                    // Add to ticket.
                    ticket.addInvite(invite);
                }
            }

            // Send ticket.
            briroto.sendTicket(ticket);
        }
    }
}
