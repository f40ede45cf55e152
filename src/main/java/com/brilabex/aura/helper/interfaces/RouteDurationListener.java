package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.data.LongPosition;

/**
 * Receives the duration of a route from the current position to a destination.
 */
public interface RouteDurationListener {

    void onRouteDurationReady(RouteDurationResult result);

    class RouteDurationResult {
        private final LongPosition mDestination;
        private final String mTotalDuration;
        private final boolean mTrafficAvailable;
        private final int mTrafficLevel;

        public RouteDurationResult(LongPosition destination, String totalDuration, boolean trafficAvailable, int trafficLevel) {
            mDestination = destination;
            mTotalDuration = totalDuration;
            mTrafficAvailable = trafficAvailable;
            mTrafficLevel = trafficLevel;
        }

        public LongPosition getDestination() {
            return mDestination;
        }

        /**
         * The duration formatted for display.
         */
        public String getTotalDuration() {
            return mTotalDuration;
        }

        public boolean hasTrafficAvailable() {
            return mTrafficAvailable;
        }

        public int getTrafficLevel() {
            return mTrafficLevel;
        }
    }
}
