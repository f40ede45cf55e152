package com.briroto.android.api;

/**
 * Public string constants.
 */
public class GC
{
    public static String TICKET_VISIBILITY_KEY_LOCATION()
    {
        return "location";
    }

    public static String TICKET_VISIBILITY_KEY_CONTEXT()
    {
        return "context";
    }

    public static String TICKET_VISIBILITY_LOCATION_VISIBLE()
    {
        return "visible";
    }

    public static String TICKET_VISIBILITY_LOCATION_HIDDEN()
    {
        return "hidden";
    }
}
