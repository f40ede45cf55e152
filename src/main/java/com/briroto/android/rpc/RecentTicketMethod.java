/*
 * Moves one ticket between peers. call serializes the ticket at parameter index 1 into the message
 * body, and the boolean at index 2 decides whether invites are included. handle rebuilds a ticket
 * from that body and reports it to the consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

class RecentTicketMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("recent_ticket");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get data objects.
        RpcMessages.providerUnpackBriroto(parameters);
        GTicket ticket = (GTicket)parameters.at(1);
        GPrimitive argInvites = (GPrimitive)parameters.at(2);
        boolean invites = argInvites.getBool();

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());

        // Create ticket object.
        GPrimitive body = CoreFactory.createPrimitive(2);
        // The invites flag only affects what is written into the body. handle deserializes
        // whatever the body holds.
        TicketSerializer.serializeTicket(ticket, body, invites);
        req.put(Helpers.staticString("body"), body);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Deserialize ticket.
        GTicketPrivate ticket = LibFactory.createTicket(false);
        GPrimitive body = req.get(Helpers.staticString("body"));
        // A message without a body raises no event and gets no reply.
        if (null != body)
        {
            TicketSerializer.deserializeTicket(ticket, body);

            // Dispatch complete event.
            sink.eventsOccurred(null, 2, 4096, ticket);
        }
    }
}
