package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;

/**
 * A person on the service.
 */
public interface GUser extends GEventSink
{
    String getId();

    String getNickname();

    GImage getAvatar();

    GLocation getLocation();

    boolean isSelf();

    GArray<GTicket> getTickets();
}
