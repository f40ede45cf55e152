package com.briroto.android.api;

/**
 * A trigger that fires when another ticket's ETA crosses a threshold.
 */
public interface GEtaTrigger extends GTrigger
{
    GTicket getEtaTicket();

    long getThreshold();

    int getTransition();
}
