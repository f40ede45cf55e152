package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * A user together with one of its tickets.
 */
public interface GUserTicket extends GCommon
{
    GUser getUser();

    GTicket getTicket();
}
