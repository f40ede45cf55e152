/*
 * Holds the detection coefficients as static values shared across the whole process.
 * BumpsDetector.setAlgorithmCoefficients writes all eight in its constructor, and until then each
 * reads as Java's default zero. The fields are public as well as exposed through accessors, so
 * code can also write them directly, bypassing the setters.
 */
package com.brilabex.aura.bumps;

public class BumpsDetectorConfig {
    public static float mRangeCoefficient;
    public static float mVelocityCoefficient;
    /**
     * The time range, bump and max-bumps coefficients are ints while the rest are floats, so
     * BumpsDetector passes 2, 2 and 10 as whole numbers.
     */
    public static int mTimeRangeCoefficient;
    public static int mBumpCoefficient;
    public static float mMinThreshold;
    public static int mMaxBumpsPerMinute;
    /**
     * BumpsDetector sets the two stack priorities to 0.9 and 0.1, which sum to 1.
     */
    public static float mStackAvgPriority;
    public static float mStackNewPriority;

    public static float getRangeCoefficient() {
        return mRangeCoefficient;
    }

    public static void setRangeCoefficient(float rangeCoefficient) {
        mRangeCoefficient = rangeCoefficient;
    }

    public static float getVelocityCoefficient() {
        return mVelocityCoefficient;
    }

    public static void setVelocityCoefficient(float velocityCoefficient) {
        mVelocityCoefficient = velocityCoefficient;
    }

    public static int getTimeRangeCoefficient() {
        return mTimeRangeCoefficient;
    }

    public static void setTimeRangeCoefficient(int timeRangeCoefficient) {
        mTimeRangeCoefficient = timeRangeCoefficient;
    }

    public static int getBumpCoefficient() {
        return mBumpCoefficient;
    }

    public static void setBumpCoefficient(int bumpCoefficient) {
        mBumpCoefficient = bumpCoefficient;
    }

    public static float getMinThreshold() {
        return mMinThreshold;
    }

    public static void setMinThreshold(float minThreshold) {
        mMinThreshold = minThreshold;
    }

    public static int getMaxBumpsPerMinute() {
        return mMaxBumpsPerMinute;
    }

    public static void setMaxBumpsPerMinute(int maxBumpsPerMinute) {
        mMaxBumpsPerMinute = maxBumpsPerMinute;
    }

    public static float getStackAvgPriority() {
        return mStackAvgPriority;
    }

    public static void setStackAvgPriority(float stackAvgPriority) {
        mStackAvgPriority = stackAvgPriority;
    }

    public static float getStackNewPriority() {
        return mStackNewPriority;
    }

    public static void setStackNewPriority(float stackNewPriority) {
        mStackNewPriority = stackNewPriority;
    }
}
