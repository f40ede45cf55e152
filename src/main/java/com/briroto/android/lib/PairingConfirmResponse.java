package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Only result, time and the error fields are parsed. serverTime, pairingToken and pairingKey are
 * never filled here.
 */
class PairingConfirmResponse extends JsonResponseHandler
{
    // Time of servers response
    public long serverTime;

    // Pairing token
    public String pairingToken;

    // Pairing key
    public String pairingKey;

    /**
     * Constructor.
     */
    public PairingConfirmResponse()
    {
        // Call base constructor
        super();

        // Initialize member variables
        serverTime      = 0;
    }

    // Interface GJsonHandler

    public boolean primitive(int depth, GJsonPrimitive value)
    {
        if (currentName.equals("result"))            { result = value.ownString(true); }
        else if (currentName.equals("time"))         { _time = value.getLong(); }
        else if (currentName.equals("error"))        { error = value.ownString(true); }
        else if (currentName.equals("error_detail")) { errorDetail = value.ownString(true); }
        return true;
    }

    public boolean endObject(int depth)
    {
        if (1 == depth) {
            // This handler is popped when the top-level object closes, handing control back to the
            // handlerStack.
            handlerStack.popHandler();
        }
        return true;
    }
}
