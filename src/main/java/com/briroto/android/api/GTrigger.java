package com.briroto.android.api;

import com.briroto.android.core.GPersistable;

/**
 * Sends a ticket when its condition is met: type 1 geo, 2 time, 3 ETA.
 */
public interface GTrigger extends GPersistable
{
    String getId();

    String getName();

    int getType();

    GTimeConstraint getTimeConstraint();

    boolean autoSend();

    GTicket getTicket();
}
