package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * Told about events of the objects it listens to.
 */
public interface GEventListener extends GCommon
{
    /**
     * @param briroto   the library instance, or null for events from outside it
     * @param eventType the kind of source (1 library, 4 ticket, 5 network, ...)
     * @param events    bit set of what happened
     * @param subject   the object concerned
     */
    void eventsOccurred(GBriroto briroto, int eventType, int events, Object subject);
}
