package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;
import com.briroto.android.lib.Primitive;

/**
 * Tickets in the messages of the remote calls. Stored tickets use the ticket's own encoding;
 * tickets to be sent use {"duration", "message", "destination": {"lat", "lng", "name"},
 * "invites": [{"type", "name", "address"}]}.
 */
class TicketSerializer
{
    public static void serializeTicket(GTicket ticket, GPrimitive body, boolean invites)
    {
        ((GTicketPrivate)ticket).encode(body, 0);
        if (!invites) {
            body.remove(Helpers.staticString("recs"));
        }
    }

    public static void deserializeTicket(GTicketPrivate ticket, GPrimitive body)
    {
        ticket.decode(body);
    }

    @SuppressWarnings("rawtypes")
    public static void serializeTickets(GArray tickets, GPrimitive body)
    {
        for (int i = 0; i < tickets.length(); ++i) {
            GPrimitive item = new Primitive(2);
            serializeTicket((GTicket)tickets.at(i), item, true);
            body.put(item);
        }
    }

    /**
     * With core set, route and owner are left out.
     */
    public static void serializeTicketsWithOptions(GVector<GTicket> tickets, GPrimitive body, boolean core, boolean invites)
    {
        for (GTicket ticket : tickets) {
            GPrimitive item = new Primitive(2);
            serializeTicket(ticket, item, invites);
            if (core) {
                item.remove(Helpers.staticString("route"));
                item.remove(Helpers.staticString("owner"));
            }
            body.put(item);
        }
    }

    public static void deserializeTickets(GVector<GTicket> tickets, GPrimitive body)
    {
        int count = (null == body) ? 0 : body.size();
        for (int i = 0; i < count; ++i) {
            GTicketPrivate ticket = LibFactory.createTicket(false);
            ticket.decode(body.get(i));
            tickets.addElement(ticket);
        }
    }

    public static void serializeOutgoingTicket(GTicket ticket, GPrimitive body)
    {
        body.put(Helpers.staticString("duration"), (long)ticket.getDuration());
        if (!Helpers.isEmpty(ticket.getMessage())) {
            body.put(Helpers.staticString("message"), ticket.getMessage());
        }
        GPlace destination = ticket.getDestination();
        if (null != destination) {
            GPrimitive place = new Primitive(2);
            place.put(Helpers.staticString("lat"), destination.getLatitude());
            place.put(Helpers.staticString("lng"), destination.getLongitude());
            if (!Helpers.isEmpty(destination.getName())) {
                place.put(Helpers.staticString("name"), destination.getName());
            }
            body.put(Helpers.staticString("destination"), place);
        }
        GPrimitive invites = new Primitive(1);
        GArray<GInvite> list = ticket.getInvites();
        for (int i = 0; i < list.length(); ++i) {
            GInvite invite = list.at(i);
            GPrimitive item = new Primitive(2);
            item.put(Helpers.staticString("type"), LibFactory.inviteTypeEnumToString(invite.getType()));
            if (!Helpers.isEmpty(invite.getName())) {
                item.put(Helpers.staticString("name"), invite.getName());
            }
            if (!Helpers.isEmpty(invite.getAddress())) {
                item.put(Helpers.staticString("address"), invite.getAddress());
            }
            invites.put(item);
        }
        body.put(Helpers.staticString("invites"), invites);
    }

    /**
     * Fills a new ticket from a ticket to be sent; the error text, or null when it is valid.
     */
    public static String deserializeOutgoingTicket(GTicketPrivate ticket, GPrimitive body, com.briroto.android.lib.GBrirotoPrivate briroto)
    {
        long duration = body.getLong(Helpers.staticString("duration"));
        if (duration <= 0) {
            return Helpers.staticString("invalid_duration");
        }
        ticket.setDuration((int)Math.min(duration, briroto.getConfig().getMaximumTicketDuration()));
        ticket.setMessage(body.getString(Helpers.staticString("message")));
        GPrimitive place = body.get(Helpers.staticString("destination"));
        if (null != place) {
            ticket.setDestination(LibFactory.createPlace(place.getDouble(Helpers.staticString("lat")), place.getDouble(Helpers.staticString("lng")),
                place.getString(Helpers.staticString("name"))));
        }
        GPrimitive invites = body.get(Helpers.staticString("invites"));
        int count = (null == invites) ? 0 : invites.size();
        for (int i = 0; i < count; ++i) {
            GPrimitive item = invites.get(i);
            int type = LibFactory.inviteTypeStringToEnum(item.getString(Helpers.staticString("type")));
            if (0 == type) {
                return Helpers.staticString("invalid_invite");
            }
            ticket.addInvite(LibFactory.createInvite(type, item.getString(Helpers.staticString("name")), item.getString(Helpers.staticString("address"))));
        }
        return null;
    }
}
