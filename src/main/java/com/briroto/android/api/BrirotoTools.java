package com.briroto.android.api;

import com.briroto.android.lib.LibFactory;

/**
 * Conversions of public enumerations.
 */
public class BrirotoTools
{
    public static String inviteTypeEnumToString(int type)
    {
        return LibFactory.inviteTypeEnumToString(type);
    }

    public static int inviteTypeStringToEnum(String name)
    {
        return LibFactory.inviteTypeStringToEnum(name);
    }

    public static String ticketStateEnumToString(int state)
    {
        return LibFactory.ticketStateEnumToString(state);
    }
}
