/*
 * Callback for new location fixes, implemented by BumpsLocator, which the service passes to
 * GoogleApiLocationManager.
 */
package com.brilabex.aura.bumps;

import android.location.Location;

public interface LocationChangeListener {
    void onLocationChanged(Location location);
}
