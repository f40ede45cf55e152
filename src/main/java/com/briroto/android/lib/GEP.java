/*
 * Integer constants for the event system: listener-type identifiers and, for each listener type,
 * event flags built as single bits with shifts. Flag values repeat across sections, so an event
 * value only has meaning together with its listener type.
 */
package com.briroto.android.lib;

public class GEP {

    //////////////////////////////////////////////////////
    // Listener Types
    //////////////////////////////////////////////////////

    public static final int LISTENER_PLATFORM         = 65538;
    /**
     * Together with LISTENER_PLATFORM these run from 65538 to 65544, with 65541 left unused in
     * this class.
     */
    public static final int LISTENER_PERSONS          = 65539;
    public static final int LISTENER_CALENDAR         = 65540;
    public static final int LISTENER_PUSH             = 65542;
    public static final int LISTENER_MESSAGES         = 65543;
    public static final int LISTENER_RPC              = 65544;

    //////////////////////////////////////////////////////
    // Event Types for: LISTENER_MESSAGES
    //////////////////////////////////////////////////////
    public static final int MESSAGES_RECEIVED         = (1 << 0);


    //////////////////////////////////////////////////////
    // Event Types for: LISTENER_RPC
    //////////////////////////////////////////////////////
    public static final int RPC_FAVORITES_READY       = (1 << 0);
    /**
     * Flags are single bits, so several can be OR-ed into one int and tested with &; for example
     * RPC_FAVORITES_READY | RPC_INVITE_READY is 3.
     */
    public static final int RPC_INVITE_READY          = (1 << 1);

    //////////////////////////////////////////////////////
    // Event Types for: LISTENER_CALENDAR
    //////////////////////////////////////////////////////

    public static final int CALENDAR_CHANGED          = (1 << 0);

    //////////////////////////////////////////////////////
    // Event Types for: LISTENER_PLATFORM
    //////////////////////////////////////////////////////

    public static final int PLATFORM_URL_INVITES      = (1 << 0);
    public static final int PLATFORM_URL_TICKET       = (1 << 1);
    public static final int PLATFORM_URL_SCREEN       = (1 << 2);
    public static final int PLATFORM_URL_GROUPS       = (1 << 3);
    public static final int PLATFORM_NOTIFICATION     = (1 << 4);
    public static final int PLATFORM_STANDALONE_USER_ADDED = (1 << 5);
    public static final int PLATFORM_STANDALONE_USER_REMOVED = (1 << 6);
    public static final int PLATFORM_LOGGING_ENABLED  = (1 << 7);
    public static final int PLATFORM_LOGGING_DISABLED = (1 << 8);
    public static final int PLATFORM_DEVICE_REGISTERED = (1 << 9);
    public static final int PLATFORM_DEVICE_UNREGISTERED = (1 << 10);
    /**
     * The PLATFORM flags jump from bit 10 to bit 12; no constant in this class uses bit 11.
     */
    public static final int PLATFORM_USER_MESSAGE = (1 << 12);
    public static final int PLATFORM_SHARING = (1 << 13);
    public static final int PLATFORM_NOT_SHARING = (1 << 14);
    public static final int PLATFORM_WRONG_SERVER = (1 << 15);

    //////////////////////////////////////////////////////
    // Event Types for: LISTENER_PUSH
    //////////////////////////////////////////////////////

    public static final int PUSH_DATA_VALUE   = (1 << 3);
    /**
     * The PUSH flags are declared out of bit order but together cover bits 0 through 7;
     * PUSH_DATA_VALUE is 8 and PUSH_CONFIG is 128.
     */
    public static final int PUSH_CONFIG       = (1 << 7);
    public static final int PUSH_INVITE       = (1 << 0);
    public static final int PUSH_GROUP        = (1 << 1);
    public static final int PUSH_VIEWER       = (1 << 2);
    public static final int PUSH_REFRESH      = (1 << 4);
    public static final int PUSH_ECHO         = (1 << 5);
    public static final int PUSH_SYNC         = (1 << 6);
    /**
     * SEARCH_COMPLETED has the value 1, the same as PUSH_INVITE, so a test on the value alone
     * cannot tell them apart.
     */
    public static final int SEARCH_COMPLETED  = (1 << 0);

}
