package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

/**
 * Makes sure that we poke the server after a user ends
 * or expires a briroto.
 */
class ExpireTicketEndpoint extends BaseEndpoint
{
    private GBrirotoPrivate _briroto;
    private GTicketPrivate ticket;
    private ExpireTicketResponse expireResponse;

    public ExpireTicketEndpoint(GBrirotoPrivate briroto, GTicket ticket)
    {
        //  Initialize
        _briroto = briroto;
        this.ticket = (GTicketPrivate)ticket;
        expireResponse = new ExpireTicketResponse();
        response = expireResponse;
    }

    /** {@inheritDoc} */
    public boolean url(StringBuilder url)
    {
        //  Create the URL
        url.append("tickets/");
        // Nothing is appended after the path, so false tells the caller no query string exists
        // yet.
        url.append(ticket.getId());
        url.append("/expire");

        return false;
    }

    /** {@inheritDoc} */
    public int methodType()
    {
        return METHOD_POST;
    }

    /** {@inheritDoc} */
    public boolean process()
    {
        boolean success = true;

        //  If success, mark briroto/ticket as expired
        boolean ok = expireResponse.result.equals("ok");
        if (ok)
        {
            //  Update the ticket with the updated info
            if (expireResponse.endTime != 0)
            {
                ticket.setExpireTime(expireResponse.endTime, true);
            }
        }
        else
        {
            // When the server reports the ticket already in the wrong state, it is expired locally
            // one time unit in the past so it reads as ended at once.
            if (expireResponse.error.equals("incorrect_state"))
            {
                ticket.setExpireTime(_briroto.getTime() - 1, true);
            }

            success = false;
        }

        return success;
    }

    /** {@inheritDoc} */
    public void cancel()
    {
        // Start over with a fresh response handler
        expireResponse = new ExpireTicketResponse();
        response = expireResponse;
    }
}
