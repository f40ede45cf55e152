/*
 * POSTs a change of ticket ownership, sending a provider name and a data object as a JSON body,
 * and asks for the ticket's properties and invites in the reply. A RefreshTicketResponse parses
 * the answer. On result "ok" the returned ticket is merged into the local one, but only if the
 * local ticket has a parent. cancel swaps in a fresh response handler so a retry parses into a
 * clean object.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

class SetOwnershipEndpoint extends BaseEndpoint
{
    protected GBrirotoPrivate _briroto;
    private String ticketId;
    private GTicketPrivate ticket;
    private RefreshTicketResponse ownershipResponse;
    private String cachedPostBody;
    private String provider;
    private GPrimitive data;

    public SetOwnershipEndpoint(GBrirotoPrivate briroto,
                                GTicketPrivate ticket,
                                String provider,
                                GPrimitive data)
    {
        _briroto = briroto;
        this.ticket = ticket;
        ticketId = (ticket == null) ? null : ticket.getId();
        this.provider = provider;
        this.data = data;

        ownershipResponse = new RefreshTicketResponse();
        response = ownershipResponse;
    }

    public boolean url(StringBuilder builder)
    {
        builder.append("tickets/");
        builder.append(ticketId);
        builder.append("/set_ownership?properties=true&invites=true");

        // Returns true because the path already carries a query, so appendUrl adds any further
        // parameter with '&'.
        return true;
    }

    public int methodType()
    {
        return METHOD_POST;
    }

    public String post()
    {
        String postBody;
        // The body is built once and cached, so retries send the same JSON even if the data object
        // changes afterwards; an empty cache triggers a rebuild.
        if (!Helpers.isEmpty(cachedPostBody))
        {
            postBody = cachedPostBody;
        }
        else
        {
            GPrimitive postPrimitive = new Primitive(2);
            postPrimitive.put(Helpers.staticString("provider"), provider);
            postPrimitive.put(Helpers.staticString("data"), data);
            cachedPostBody = JsonSerializer.toString(postPrimitive, 128);
            postBody = cachedPostBody;
        }
        return postBody;
    }

    public boolean process()
    {
        boolean success = true;

        //  On success, merge the returned ticket
        String result = ownershipResponse.result;
        // Any result other than "ok" reports failure and leaves the local ticket unchanged.
        if (result.equals("ok"))
        {
            //  Update the ticket with the updated info
            if (null != ticket.getParent())
            {
                ticket.merge(ownershipResponse.ticketData.ticket, _briroto, true, true);
            }
        }
        else // If failed, no additional work to do
        {
            success = false;
        }

        return success;
    }

    public void cancel()
    {
        // Start over with a fresh response handler
        ownershipResponse = new RefreshTicketResponse();
        response = ownershipResponse;
    }
}
