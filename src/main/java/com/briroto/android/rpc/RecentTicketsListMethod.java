package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/**
 * Sends the history tickets started in the last 48 hours.
 */
class RecentTicketsListMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("recent_tickets_list");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get the mBriroto instance.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // Get data objects.
        GPrimitive argCore = (GPrimitive)parameters.at(1);
        boolean core = argCore.getBool();
        GPrimitive argInvites = (GPrimitive)parameters.at(2);
        boolean invites = argInvites.getBool();

        // Build list of tickets to send back.
        GArray<GTicket> phTickets = briroto.getHistoryManager().getTickets();
        int length = phTickets.length();
        GVector<GTicket> phone_tickets = new GVector<GTicket>(length);
        for (int i = 0; i < length; ++i)
        {
            // Get ticket and find the start time.
            GTicket ticket = phTickets.at(i);
            long startTime = ticket.getStartTime();

            // Make sure it's within 48 hours.
            if (startTime > (briroto.getTime() - 2 * 24 * 60 * 60 * 1000))
            {
                phone_tickets.addElement(ticket);
            }
            else
            {
                // No need to check further, the list is sorted.
                break;
            }
        }

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());

        // Create list of tickets.
        GPrimitive body = CoreFactory.createPrimitive(1);
        TicketSerializer.serializeTicketsWithOptions(phone_tickets, body, core, invites);
        req.put(Helpers.staticString("body"), body);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Deserialize list of tickets.
        GVector<GTicket> tickets = new GVector<GTicket>();
        GPrimitive body = req.get(Helpers.staticString("body"));
        // A missing body fires no event.
        if (null != body)
        {
            TicketSerializer.deserializeTickets(tickets, body);

            // Dispatch complete event.
            sink.eventsOccurred(null, 2, 2048, tickets);
        }
    }
}
