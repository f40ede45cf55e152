package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GPhoneFavorite;
import com.briroto.android.lib.GTicketPrivate;

/**
 * Turns phone favorites into tickets and sends them as a list; the receiver raises the list as an
 * event.
 */
class PhoneFavoritesListMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("phone_favorites_list");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get data object.
        GArray arg = (GArray)parameters.at(1);

        // Build list of tickets using this data.
        int length = arg.length();
        // The vector is sized up front to the number of favorites.
        GVector<GTicket> tickets = new GVector<GTicket>(length);
        for (int i = 0; i < length; ++i)
        {
            // Copy phone's data into ticket.
            GPhoneFavorite pfInfo = (GPhoneFavorite)arg.at(i);
            GTicketPrivate priv = (GTicketPrivate)pfInfo.toTicket();
            priv.setName(pfInfo.getName());

            // Make ticket be 30 minutes long.
            priv.setDuration(30 * 60 * 1000);
            tickets.addElement(priv);
        }

        // Only send message if we have valid tickets.
        if (tickets.length() != 0)
        {
            // Create request object.
            GPrimitive req = RpcMessages.createMessage(getName());

            // Create list of tickets.
            GPrimitive body = CoreFactory.createPrimitive(1);
            TicketSerializer.serializeTickets((GArray)tickets, body);
            req.put(Helpers.staticString("body"), body);

            // Send off request.
            gateway.sendData(connection, req);
        }
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Deserialize list of tickets.
        GVector<GTicket> tickets = new GVector<GTicket>();
        // No null check on "body" here, unlike the sibling handlers.
        TicketSerializer.deserializeTickets(tickets, req.get(Helpers.staticString("body")));

        // Dispatch complete event.
        sink.eventsOccurred(null, 2, 4, tickets);
    }
}
