package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPersistable;

/**
 * The app that owns a ticket.
 */
public interface GAppProfile extends GPersistable
{
    String getId();

    String getName();

    GImage getIcon();

    boolean isEqual(GCommon other);
}
