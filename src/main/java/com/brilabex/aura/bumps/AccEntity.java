/*
 * Builds one accelerometer sample and classifies it on the spot. The builder collects raw and
 * gravity vectors, GPS fix, velocity, the road-quality stack's averages and ranges, the threshold
 * and the buffer size, all defaulting to zero. The private constructor splits gravity from the raw
 * reading, projects the remainder onto the gravity direction to get vertical acceleration, and
 * sets the over-threshold and bump flags. After construction the analyzer still changes the bump
 * flag, id, outlier flag and road-quality values through the setters.
 */
package com.brilabex.aura.bumps;

import android.location.Location;

import java.util.List;

/**
 * Accelerometer data entity (AVG accelerator value of RQStack, timestamp, gps velocity,
 * acceleration range of RQStack, acceleration range of buffer, threshold)
 *
 */
public class AccEntity {

    private long mTimestamp;
    private float mAvgVerticalAcceleration;
    private float mAverageRoadQualityRange;
    private float mRoadQualityRange;
    private int mTimeRange;
    private int mRoadQualityStackSize;
    private int mBufferSize;
    private float mThreshold;
    private float mDelta;
    private float mMaxDelta;
    private float mVerticalAcceleration;
    private float mVelocity;
    private float mGpsAccuracy;
    private float mRawX;
    private float mRawY;
    private float mRawZ;
    private float mLinearX;
    private float mLinearY;
    private float mLinearZ;
    private float mGravityX;
    private float mGravityY;
    private float mGravityZ;
    private float mPriorityX;
    private float mPriorityY;
    private float mPriorityZ;
    private double mLatitude;
    private double mLongitude;
    private int mID;
    private boolean mLabeled;

    //logical data
    private boolean mOverThreshold;
    private boolean mBump;
    private boolean mAutoBumpMax;
    private boolean mOutlier;

    /**
     * Only reachable through AccEntityBuilder.build(); every derived value is fixed here from the
     * builder's fields at that moment.
     */
    private AccEntity (AccEntityBuilder accBuilder)
    {

        // rawData and gravityData need at least three elements, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        mRawX = accBuilder.mRawData[0];
        mRawY = accBuilder.mRawData[1];
        mRawZ = accBuilder.mRawData[2];


        mGravityX = accBuilder.mGravityData[0];
        mGravityY = accBuilder.mGravityData[1];
        mGravityZ = accBuilder.mGravityData[2];

        mLinearX = mRawX - mGravityX;
        mLinearY = mRawY - mGravityY;
        mLinearZ = mRawZ - mGravityZ;

        // Gravity magnitude is used only to normalise the per-axis weights below.
        float gravityEarth = computeTotalGravityAcceleration(mGravityX, mGravityY, mGravityZ);

        // Each weight is the squared share of gravity on that axis, so the three sum to 1 whenever
        // gravity is nonzero. Gravity (0, 0, 9.81) gives weights (0, 0, 1); gravity (0, 6.94,
        // 6.94) gives about (0, 0.5, 0.5).
        mPriorityX = getPriorityFromGravity(mGravityX, gravityEarth);
        mPriorityY = getPriorityFromGravity(mGravityY, gravityEarth);
        mPriorityZ = getPriorityFromGravity(mGravityZ, gravityEarth);

        mVelocity = accBuilder.mVelocity;
        mGpsAccuracy = accBuilder.mGpsAccuracy;
        mLatitude = accBuilder.mLatitude;
        mLongitude = accBuilder.mLongitude;
        mTimestamp = accBuilder.mTimestamp;
        mAvgVerticalAcceleration = accBuilder.mAverageVerticalAcceleration;
        mAverageRoadQualityRange = accBuilder.mAverageAccelerationRange;
        mRoadQualityRange = accBuilder.mCurrentAccelerationRange;
        mTimeRange = accBuilder.mTimeRange;
        mRoadQualityStackSize = accBuilder.mRQStackSize;
        mBufferSize = accBuilder.mBufferSize;
        mThreshold = accBuilder.mThreshold;

        // Weighted sum of linear acceleration, so the axis carrying most gravity dominates. With
        // weights (0, 0, 1) this is just mLinearZ.
        mVerticalAcceleration = mLinearX * mPriorityX + mLinearY * mPriorityY + mLinearZ * mPriorityZ;
        // Delta is measured against the stack's average vertical acceleration. With an average of
        // 0.2, a vertical value of 1.5 and a threshold of 1.0, the delta is 1.3, which marks the
        // sample over threshold when velocity exceeds 10.
        mDelta = Math.abs(mAvgVerticalAcceleration - mVerticalAcceleration);
        mOverThreshold = mDelta > mThreshold && mVelocity > 10.0;
        // The bump flag starts equal to the over-threshold flag. AccAnalyzer later sets it to true
        // on neighbouring samples it pulls into a bump.
        mBump = mOverThreshold;
        // Uses the vertical accelerations of the stack's first and last entries. Both are 0 when
        // the stack was empty or null.
        mMaxDelta = getMaxDelta(accBuilder.mMinRQStackVerticalAcceleration, accBuilder.mMaxRQStackVerticalAcceleration, mVerticalAcceleration);
        mAutoBumpMax = mMaxDelta > mThreshold && mVelocity > 10.0;
        mOutlier = false;
        // An id of -1 means the sample belongs to no bump yet; AccAnalyzer assigns the bump id
        // when it adds the sample to one.
        mID = -1;
    }

    /**
     * Returns the larger distance of currentAcc from either bound. minAcc 0, maxAcc 2 and
     * currentAcc 1.5 give 1.5.
     */
    private static float getMaxDelta(float minAcc, float maxAcc, float currentAcc) {
        return Math.max(Math.abs(minAcc - currentAcc), Math.abs(maxAcc - currentAcc));
    }

    private static float computeTotalGravityAcceleration(float x, float y, float z){
        return (float)Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Zero gravity yields weight 0 on every axis, which makes vertical acceleration 0 instead of
     * dividing by zero.
     */
    private static float getPriorityFromGravity(float component, float total) {
        return total != 0 ? (component * component) / (total * total) : 0.0f;
    }

    public static class AccEntityBuilder
    {
        float[] mRawData;
        float[] mGravityData;
        float mVelocity;
        float mGpsAccuracy;
        double mLatitude;
        double mLongitude;
        long mTimestamp;
        float mAverageVerticalAcceleration;
        float mCurrentAccelerationRange;
        float mAverageAccelerationRange;
        int mTimeRange;
        int mRQStackSize;
        float mMinRQStackVerticalAcceleration;
        float mMaxRQStackVerticalAcceleration;
        int mBufferSize;
        float mThreshold;

        public AccEntityBuilder()
        {
            // Zero vectors make a sample built without raw or gravity data produce zero linear and
            // vertical acceleration.
            mRawData = new float[]{0.0f, 0.0f, 0.0f};
            mGravityData = new float[]{0.0f, 0.0f, 0.0f};
            mVelocity = 0;
            mGpsAccuracy = 0;
            mAverageVerticalAcceleration = 0;
            mCurrentAccelerationRange = 0;
            mAverageAccelerationRange = 0;
            mTimeRange = 0;
            mRQStackSize = 0;
            mMinRQStackVerticalAcceleration = 0;
            mMaxRQStackVerticalAcceleration = 0;
            mBufferSize = 0;
            mThreshold = 0;
        }

        public AccEntityBuilder rawData(float[] rawData) {
            mRawData = rawData;
            return this;
        }

        public AccEntityBuilder gravityData(float[] gravityData) {
            mGravityData = gravityData;
            return this;
        }

        /**
         * The locator must return a location; a null one makes getAccuracy throw
         * NullPointerException.
         */
        public AccEntityBuilder locator(BumpsLocator locator)
        {
            Location location = locator.getLastKnownLocation();
            mVelocity = locator.getLastKnownVelocity();
            mGpsAccuracy = location.getAccuracy();
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            return this;
        }

        public AccEntityBuilder timestamp(long timestamp)
        {
            mTimestamp = timestamp;
            return this;
        }

        /**
         * A null stack leaves all stack-derived values at zero. A stack with entities also
         * supplies the min/max bounds used for the max delta.
         */
        public AccEntityBuilder rqStack(RoadQualityStack rqStack)
        {
            if (rqStack != null) {
                List<AccEntity> rqEntities = rqStack.getEntities();
                mAverageVerticalAcceleration = rqStack.getAverageVerticalAcceleration();
                mAverageAccelerationRange = rqStack.getAverageAccelerationRange();
                mCurrentAccelerationRange = rqStack.getCurrentAccelerationRange();
                mRQStackSize = rqEntities.size();
                mTimeRange = rqStack.getCurrentTimeRange();
                if (mRQStackSize > 0) {
                    mMinRQStackVerticalAcceleration = rqEntities.get(0).getVerticalAcceleration();
                    mMaxRQStackVerticalAcceleration = rqEntities.get(mRQStackSize - 1).getVerticalAcceleration();
                }
            }
            return this;
        }

        public AccEntityBuilder threshold(float threshold)
        {
            mThreshold = threshold;
            return this;
        }

        public AccEntityBuilder bufferSize(int bufferSize)
        {
            mBufferSize = bufferSize;
            return this;
        }

        public AccEntity build() {
            return new AccEntity(this);
        }
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public float getVerticalAcceleration() {
        return mVerticalAcceleration;
    }

    public float getVelocity() {
        return mVelocity;
    }

    public boolean isBump() {
        return mBump;
    }

    public float getThreshold() {
        return mThreshold;
    }

    public float getRoadQualityRange() {
        return mRoadQualityRange;
    }

    public void setRoadQualityRange(float roadQualityRange) {
        this.mRoadQualityRange = roadQualityRange;
    }

    public float getAvgVerticalAcceleration() {
        return mAvgVerticalAcceleration;
    }

    public boolean isOutlier() {
        return mOutlier;
    }

    public float getMaxDelta() {
        return mMaxDelta;
    }

    public void setBump(boolean bump) {
        mBump = bump;
    }

    /**
     * Marks the sample as an outlier when its vertical acceleration lies outside the fences;
     * values equal to a fence count as inside.
     */
    public void setOutlier(float lowerStackFence, float upperStackFence) {
        mOutlier = !isBetween(mVerticalAcceleration, lowerStackFence, upperStackFence);
    }

    public float getRawX() {
        return mRawX;
    }

    public float getRawY() {
        return mRawY;
    }

    public float getRawZ() {
        return mRawZ;
    }

    public int getId() {
        return mID;
    }

    public void setId(int id) {
        mID = id;
    }

    public void setLabeled(boolean labeled) {
        mLabeled = labeled;
    }

    public void setAverageRoadQualityRange(float averageRoadQualityRange) {
        mAverageRoadQualityRange = averageRoadQualityRange;
    }

    public float getAverageRoadQualityRange() {
        return mAverageRoadQualityRange;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setAvgVerticalAcceleration(float avgVerticalAcceleration) {
        mAvgVerticalAcceleration = avgVerticalAcceleration;
    }

    public float getGpsAccuracy() {
        return mGpsAccuracy;
    }

    public int getRoadQualityStackSize() {
        return mRoadQualityStackSize;
    }

    public float getGravityX() {
        return mGravityX;
    }

    public float getGravityY() {
        return mGravityY;
    }

    public float getGravityZ() {
        return mGravityZ;
    }

    private static boolean isBetween(float value, float fenceFrom, float fenceTo) {
        return value >= fenceFrom && value <= fenceTo;
    }

    public boolean isOverThreshold() {
        return mOverThreshold;
    }

    /**
     * Inclusive, so a sample whose timestamp equals the cut-off survives AccAnalyzer's buffer
     * pruning; only strictly older ones are removed.
     */
    public boolean isNewerThan(long timestamp) {
        return mTimestamp >= timestamp;
    }


    /**
     * Exact complement of isNewerThan for the same timestamp.
     */
    public boolean isOlderThan(long timestamp) {
        return getTimestamp() < timestamp;
    }
}
