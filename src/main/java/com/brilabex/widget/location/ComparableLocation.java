package com.brilabex.widget.location;

import android.location.Location;

/**
 * A plain location used for the start and end of a commute.
 */
public class ComparableLocation extends Location {

    public ComparableLocation(String provider) {
        super(provider);
    }
}
