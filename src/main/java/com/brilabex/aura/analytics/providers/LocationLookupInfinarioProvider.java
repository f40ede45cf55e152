/*
 * Measures how long the first fine and the first coarse location fixes take after a lookup starts,
 * then sends both times with the connectivity type as a "Location lookup" event. onLookupStart
 * stamps the start, onLocationChanged records the first delay per kind of fix, and
 * trackLocationLookup sends the values and resets all state for the next lookup. Every method is
 * synchronized on the instance, so the fields are read and reset together.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;
import android.location.Location;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.feature.gps.BrilabexLocationListener;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

public class LocationLookupInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider, BrilabexLocationListener {

    private long mLookupStartTimestamp = -1;
    private long mGpsLookupTime = -1;
    private long mCoarseLookupTime = -1;
    private String mConnectivity;

    @Override
    public synchronized void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("connectivity", mConnectivity);
        // -1 means no fix of that kind arrived, and it is reported as the string "unavailable".
        attributesToFill.put("fine lookup time (ms)", (mGpsLookupTime == -1) ? "unavailable" : mGpsLookupTime);
        attributesToFill.put("coarse lookup time (ms)", (mCoarseLookupTime == -1) ? "unavailable" : mCoarseLookupTime);
    }

    public synchronized void onLookupStart(Context context) {
        // Repeated start calls before a reset keep the first timestamp and connectivity.
        if (mLookupStartTimestamp == -1) {
            mLookupStartTimestamp = System.currentTimeMillis();
            mConnectivity = TrackerUtils.getConnectivityType(context);
        }
    }

    @Override
    public synchronized boolean onLocationChanged(Location location) {
        if (location != null) {
            // Only the "gps" provider counts as fine; any other provider, such as network, counts
            // as coarse.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                if (mGpsLookupTime == -1) {
                    // Example: a start at 1000 and a GPS fix at 3500 give 2500 ms; later GPS fixes
                    // leave it unchanged.
                    mGpsLookupTime = System.currentTimeMillis() - mLookupStartTimestamp;
                }
            } else {
                if (mCoarseLookupTime == -1) {
                    mCoarseLookupTime = System.currentTimeMillis() - mLookupStartTimestamp;
                }
            }
        }

        // Returns true until both a fine and a coarse delay are recorded, and false once both are
        // set.
        return mGpsLookupTime == -1 || mCoarseLookupTime == -1;
    }

    public synchronized void trackLocationLookup(Context context) {
        Map<String, Object> attributes = new HashMap<>();
        fillAttributes(attributes);

        InfinarioAnalyticsLogger.getInstance(context).trackSynchronously("Location lookup", attributes);

        // Resetting after sending lets the next onLookupStart begin a fresh measurement.
        mLookupStartTimestamp = -1;
        mGpsLookupTime = -1;
        mCoarseLookupTime = -1;
        mConnectivity = null;
    }
}
