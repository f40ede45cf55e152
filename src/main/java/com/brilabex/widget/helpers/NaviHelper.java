package com.brilabex.widget.helpers;

import java.util.Locale;

/**
 * Builds the uri that opens navigation to a position in the app (shortcuts, widget, notices).
 */
public class NaviHelper {

    public static String createStringUriFromPosition(float latitude, float longitude) {
        return String.format(Locale.US, "geo:%.6f,%.6f?q=%.6f,%.6f", latitude, longitude, latitude, longitude);
    }
}
