package com.brilabex.widget.tomtom;

import java.util.Locale;

/**
 * A point in the form the routing service takes in its path: "latitude,longitude".
 */
public class PlacePoint {

    public static String getStringPositionOfPoint(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
