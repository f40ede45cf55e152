/*
 * Event listener that tells its DirectionsUpdater a location was acquired, reacting only to event
 * type 1 with bit 0x400 set in what. Unlike the directions listener, it does not unregister itself
 * after firing.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;

class LocationAcquiredListener implements GEventListener
{
    private DirectionsUpdater directionsOwner;

    public LocationAcquiredListener(DirectionsUpdater holder)
    {
        directionsOwner = holder;
    }

    public void eventsOccurred(GBriroto gBriroto, int eventType, int what, Object subject)
    {
        if ((1 == eventType) &&
                ((what & 0x400) != 0))
        {
            Debug.log(3, "[LocationListener.eventsOccurred] Location acquired");
            directionsOwner.locationAcquired();
        }
    }
}
