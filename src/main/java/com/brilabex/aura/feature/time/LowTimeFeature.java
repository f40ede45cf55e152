/*
 * Declares the time operations the program calls, hands out the single Android-backed
 * implementation through createInstance, and offers one static helper that shifts a seconds count
 * from the implementation's base back to Unix seconds.
 */
package com.brilabex.aura.feature.time;

public abstract class LowTimeFeature {
    protected LowTimeFeature() {
    }

    public static LowTimeFeature createInstance() {
        return new LowTimeFeatureBase();
    }

    public static long convertToUnixTimestamp(int timestamp) {
        // Adds the base offset that getCurrentTime subtracts, so 0 becomes 978307200.
        return (timestamp * 1000L + 978307200000L)/1000;
    }

     public abstract long getTickCount();
     public abstract long getCurrentTime();
     public abstract Object getTime(long time, boolean utc);
     public abstract long convertTime(int year, byte month, byte day, byte hour, byte min, byte sec, boolean utc);
     public abstract int getTimeZone();
     public abstract int getDaylightSaving();
}
