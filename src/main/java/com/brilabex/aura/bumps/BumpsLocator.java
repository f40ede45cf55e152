/*
 * Keeps the latest GPS fix and a speed in km/h derived from it, for readers that need position and
 * velocity without touching the location API. Velocity is -1 until a second, different fix
 * arrives, and is then set from that fix. It is forced to 0 whenever, at the moment an update
 * arrives, the stored fix is more than five seconds older than the wall clock.
 */
package com.brilabex.aura.bumps;

import android.location.Location;

/**
 * Wrapper class for removing the BumpDetector from the gps-dependency
 */
public class BumpsLocator implements LocationChangeListener {
    private float mLastKnownVelocity = -1;
    private Location mLastKnownLocation;

    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The first fix is only stored. Later fixes at the same coordinates leave velocity unchanged
     * but still trigger the staleness check, so repeated identical fixes for more than 5 s drop
     * velocity to 0.
     */
    public void onLocationChanged(Location location) {
        if (location != null) {
            if (mLastKnownLocation != null) {
                if (isDifferentFromLastLocation(location)) {
                    mLastKnownVelocity = getVelocityFromLocation(location);
                    mLastKnownLocation = location;
                }
                if (lastLocationIsOld()) {
                    mLastKnownVelocity = 0;
                }
            } else {
                mLastKnownLocation = location;
            }
        }
    }

    public float getLastKnownVelocity() {
        return mLastKnownVelocity;
    }

    public Location getLastKnownLocation() {
        return mLastKnownLocation;
    }

    private boolean isDifferentFromLastLocation(Location location) {
        return mLastKnownLocation.getLatitude() != location.getLatitude() ||
                mLastKnownLocation.getLongitude() != location.getLongitude();
    }

    // 5 seconds == 5000 miliseconds
    private boolean lastLocationIsOld() {
        return getCurrentTimestamp() - mLastKnownLocation.getTime() > 5000;
    }

    @SuppressWarnings("ConstantConditions")
    private float getVelocityFromLocation(Location location) {
        float velocity;
        if (location.hasSpeed()) {
            velocity = location.getSpeed();
        } else {
            // Without a reported speed, speed is metres over the fix time difference in seconds,
            // e.g. 100 m over 2000 ms gives 50 m/s; equal timestamps give infinity, which the cap
            // below turns into 300.
            velocity = location.distanceTo(mLastKnownLocation) / ((location.getTime() - mLastKnownLocation.getTime()) / 1000.0f);
        }
        // Converts m/s to km/h, so 50 m/s becomes 180 km/h, then caps the result at 300.
        velocity *= 3.6f;
        if (velocity > 300)
            velocity = 300;

        return velocity;
    }
}
