package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Sends a ticket's visibility property.
 */
class SetVisibilityRequest extends TicketPropertiesRequest
{
    public SetVisibilityRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, GPrimitive visibility)
    {
        super(briroto, ticket.getId(), rows(briroto, visibility));
    }

    private static GPrimitive rows(GBrirotoPrivate briroto, GPrimitive visibility)
    {
        GPrimitive rows = new Primitive(1);
        rows.put(briroto.getTicketProtocol().prepareProperty(briroto.getCorrectedTime().getTime(), 0, Helpers.staticString("visibility"), visibility));
        return rows;
    }
}
