package com.briroto.android.lib.json;

/**
 * Handler that accepts every event and does nothing; subclasses override what they need.
 */
public class JsonHandlerBasic implements GJsonHandler
{
    public boolean startObject(int level)
    {
        return true;
    }

    public boolean endObject(int level)
    {
        return true;
    }

    public boolean startArray(int level)
    {
        return true;
    }

    public boolean endArray(int level)
    {
        return true;
    }

    public boolean startPair(int level, String key)
    {
        return true;
    }

    public boolean endPair(int level)
    {
        return true;
    }

    public boolean primitive(int level, GJsonPrimitive value)
    {
        return true;
    }
}
