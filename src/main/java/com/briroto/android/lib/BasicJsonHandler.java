package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 * Base of the library's JSON handlers: the stack it was pushed on, the key of the current pair,
 * and the reply's result, error texts and server time.
 */
public class BasicJsonHandler extends JsonHandlerBasic
{
    public GJsonHandlerStack handlerStack;
    public String currentName;

    public String result = Helpers.emptyString();
    public String error = Helpers.emptyString();
    public String errorDetail = Helpers.emptyString();
    public long _time;

    @Override
    public boolean startPair(int level, String key)
    {
        currentName = key;
        return true;
    }
}
