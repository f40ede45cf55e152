package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Reads the request ticket of an invite ("reply": {"duration": ms, "end_time": ..., "message":
 * ..., "no_reply": ..., "scenario": ...}) and pops itself when that object ends.
 */
class ReplyJsonHandler extends BasicJsonHandler
{
    private final GTicketPrivate _ticket;
    private int _level = -1;

    public ReplyJsonHandler(GJsonHandlerStack stack, GTicketPrivate ticket)
    {
        handlerStack = stack;
        _ticket = ticket;
    }

    @Override
    public boolean startPair(int level, String key)
    {
        if (_level < 0) {
            _level = level;
        }
        currentName = key;
        return true;
    }

    @Override
    public boolean endObject(int level)
    {
        if ((_level < 0) || (level == _level)) {
            handlerStack.popHandler();
        }
        return true;
    }

    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        if (level != _level) {
            return true;
        }
        if (currentName.equals("duration")) {
            _ticket.setDuration((int)value.getLong());
        } else if (currentName.equals("end_time")) {
            _ticket.setRequestEndTime(value.getLong());
        } else if (currentName.equals("message")) {
            _ticket.setMessage(value.ownString(false));
        } else if (currentName.equals("no_reply")) {
            _ticket.setRequestNoReply(value.getBool());
        } else if (currentName.equals("scenario")) {
            _ticket.setRequestScenario(value.ownString(true));
        }
        return true;
    }
}
