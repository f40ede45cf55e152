/*
 * Holds one immutable throughput sample: the downstream and upstream rates, the network type and
 * location passed in, and a timestamp taken at construction through the Utils conversion.
 */
package com.brilabex.traffic.signal.data;

import android.location.Location;

import com.brilabex.traffic.utils.Utils;

public class NetworkMeasurement {

    private final float mThroughputDown;
    private final float mThroughputUp;
    private final int mTimeStamp;
    private final int mNetworkType;
    private final Location mLocation;

    /**
     * The argument order is down before up, the reverse of the getter pair's usual reading order,
     * so callers must not swap them.
     */
    public NetworkMeasurement(float throughputDown, float throughputUp, Location location, int networkType) {
        this.mLocation = location;
        this.mNetworkType = networkType;
        // Marks when the object is built, not when the bytes behind the rates were counted.
        this.mTimeStamp = Utils.Conversion.unixTimeInMillisToBrilabexTimeInSeconds(System.currentTimeMillis());
        this.mThroughputUp = throughputUp;
        this.mThroughputDown = throughputDown;
    }

    public float getThroughputUp() {
        return mThroughputUp;
    }

    public float getThroughputDown() {
        return mThroughputDown;
    }

    public int getTimeStamp() {
        return mTimeStamp;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public Location getLocation() {
        return mLocation;
    }
}
