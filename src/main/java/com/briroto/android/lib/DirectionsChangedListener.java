/*
 * Waits for a directions change, passes the new ETA timestamp, ETA and track to the owning
 * DirectionsUpdater, then unregisters itself so it reports only once.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.hal.Helpers;

class DirectionsChangedListener implements GEventListener
{
    private DirectionsUpdater directionsOwner;

    public DirectionsChangedListener(DirectionsUpdater holder)
    {
        directionsOwner = holder;
    }

    public void eventsOccurred(GBriroto gBriroto, int eventType, int what, Object subject)
    {
        // Only event type 19 with either of the two low bits set in what is handled; other events
        // are ignored.
        if ((19 == eventType) && ((what & 3) != 0))
        {
            Debug.log(3, "[DirectionListener.eventsOccurred] Directions Changed");
            GDirectionsPrivate directions = ((GDirectionsPrivate) subject);
            directionsOwner.directionsUpdated(directions.getEtaTs(), directions.getEta(), directions.getTrack());
            // Only one result is needed, stop listening
            directions.removeListener(Helpers.wrapThis(this));
        }
    }
}
