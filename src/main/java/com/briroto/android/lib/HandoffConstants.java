package com.briroto.android.lib;

/**
 * Names of the ticket handoff provider.
 */
class HandoffConstants
{
    public static String TICKET_HANDOFF_PROVIDER()
    {
        return "ticket_handoff";
    }

    public static String TICKET_HANDOFF_PROVIDER_ID()
    {
        return "ticket";
    }
}
