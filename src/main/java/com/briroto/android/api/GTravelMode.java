package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPersistable;
import com.briroto.android.core.GPrimitive;

/**
 * How a ticket's owner travels: 1 driving, 2 bicycling, 3 walking, 4 airline, 0 default.
 */
public interface GTravelMode extends GPersistable
{
    int getMode();

    GPrimitive getSettings();

    boolean isEqual(GCommon other);
}
