package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Handler of a whole server reply: {"result": ..., "response": {...}, "time": ..., "error": ...,
 * "error_detail": ...}. By default it reads the result and the time and error fields (at level
 * 1 or 2) and pops itself when the reply ends.
 */
public class JsonResponseHandler extends BasicJsonHandler
{
    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        if ((1 == level) && currentName.equals("result")) {
            result = value.ownString(true);
        } else if (level <= 2) {
            if (currentName.equals("time")) {
                _time = value.getLong();
            } else if (currentName.equals("error")) {
                error = value.ownString(true);
            } else if (currentName.equals("error_detail")) {
                errorDetail = value.ownString(false);
            }
        }
        return true;
    }

    @Override
    public boolean endObject(int level)
    {
        if (1 == level) {
            handlerStack.popHandler();
        }
        return true;
    }
}
