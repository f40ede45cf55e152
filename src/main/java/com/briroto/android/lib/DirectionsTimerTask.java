/*
 * Runnable that logs each tick and forwards it to its DirectionsUpdater's timerFired method.
 */
package com.briroto.android.lib;

class DirectionsTimerTask implements Runnable
{
    private DirectionsUpdater directionsOwner;

    public DirectionsTimerTask(DirectionsUpdater directionsOwner)
    {
        this.directionsOwner = directionsOwner;
    }

    public void run()
    {
        Debug.log(3, "[DirectionsTimer.run] Fired");
        directionsOwner.timerFired();
    }
}
