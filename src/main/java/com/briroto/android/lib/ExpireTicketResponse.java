package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Holds the data for an expire ticket request.
 */
class ExpireTicketResponse extends BasicJsonHandler
{
    /** End time of the ticket as reported by the server */
    public long endTime;

    public ExpireTicketResponse()
    {
        endTime = 0;
    }

    /** {@inheritDoc} */
    public boolean primitive(int level, GJsonPrimitive primitive)
    {
        // Unknown keys are ignored and parsing continues; nesting level is not checked, so a
        // matching key at any depth overwrites the field.
        if (currentName.equals("result"))
        {
            result = primitive.ownString(true);            // result
        }
        else if (currentName.equals("end_time"))
        {
            endTime = primitive.getLong();          // end_time
        }
        else if (currentName.equals("time"))
        {
            _time = primitive.getLong();            // time
        }
        else if (currentName.equals("error"))
        {
            error = primitive.ownString(true);            // error
        }
        else if (currentName.equals("error_detail"))
        {
            errorDetail = primitive.ownString(true);     // error_detail
        }

        return true;
    }

    /** {@inheritDoc} */
    public boolean endObject(int level)
    {
        //  On end of the top-level object, we are done
        if (1 == level)
        {
            handlerStack.popHandler();
        }

        return true;
    }
}
