/*
 * Declares what a collecting component exposes: permission checks and reporting, foreground state,
 * a content resolver and a country code for a location.
 */
package com.brilabex.traffic;

import android.content.ContentResolver;
import android.location.Location;

public interface CollectorService {
    void permissionNotGranted(String permission);

    boolean hasPermissionGranted(String permission);

    boolean isForeground();

    ContentResolver getContentResolver();

    String getCountryCode(Location location);
}
