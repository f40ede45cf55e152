package com.brilabex.aura.bumps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of recent acceleration entities used by the bumps detection. It keeps
 * the entities sorted by vertical acceleration and computes the interquartile
 * range and the fences of the valid acceleration region.
 */
public class RoadQualityStack {

    /**
     * Default lower fence, used while the acceleration range is too small.
     */
    private final int DEFAULT_LOWER_FENCE = -8;

    private final int DEFAULT_UPPER_FENCE = 8;

    /**
     * Field representing lowest accepted range.
     */
    private final float MIN_RANGE = 0.4F;

    /**
     * Multiplier of the interquartile range used to compute the fences.
     */
    private final float IQR_COEFFICIENT = 1.5F;

    /**
     * Maximum time range of the stack, after which an entity is removed.
     */
    private final int MAX_TIME_PERIOD = 1500;

    /**
     * Constant used for computation of time period for current stack.
     */
    private final int TIME_PERIOD_DIFF = 100;

    /**
     * Minimum allowed value for timeRange.
     */
    private final int MIN_TIME_PERIOD = 300;

    /**
     * Fence value of invalid region. Values below this threshold can't exist.
     */
    private float mLowerStackFence = DEFAULT_LOWER_FENCE;

    /**
     * Fence value of invalid region. Values above this threshold can't exist.
     */
    private float mUpperStackFence = DEFAULT_UPPER_FENCE;

    /**
     * Represents all entities which are currently present in stack.
     */
    private List<AccEntity> mEntities = new ArrayList<>();

    /**
     * Average vertical acceleration field computed from all entities.
     */
    private float mAverageVerticalAcceleration = 0F;

    /**
     * Interquartile range of the vertical acceleration of the current entities.
     */
    private float mCurrentAccelerationRange = 0F;

    private float mAverageAccelerationRange = 0F;

    /**
     * Represents current time range of stack. Depending on velocity.
     */
    private int mCurrentTimeRange = MIN_TIME_PERIOD;

    /**
     * Method responsible for updating stack. It removes old entities from the
     * past(outside time window), and inserts and updates vertical acceleration
     * to stack.
     *
     * @param newEntity new entity to be added
     */
    public void updateStack(final AccEntity newEntity) {

        // Entities whose timestamp falls before the new timestamp minus the current window are
        // dropped, so the window only takes effect from the next update after
        // computeCurrentTimeRange.
        long thresholdTimestamp = newEntity.getTimestamp() - mCurrentTimeRange;

        removeOldEntities(thresholdTimestamp);

        // The comparator never returns 0, so binarySearch always yields a negative insertion
        // point, and its negation minus one is the sorted position; an equal value is placed after
        // existing equals.
        mEntities.add(getPositionForEntity(newEntity), newEntity);

        // The running mean divides by the size after the insert, so it weights only the entities
        // kept in the window, not true history.
        updateAvgVerticalAcceleration(newEntity.getVerticalAcceleration());

        // Quartiles need at least three entities; with fewer, the previous range and fences stay
        // unchanged.
        if (mEntities.size() > 2) {
            updateCurrentAccelerationRange();
        }

        updateAvgAccelerationRange();
    }

    private void updateAvgAccelerationRange() {

        // Exponential smoothing of the range, weighted by the two configured priorities.
        mAverageAccelerationRange = mAverageAccelerationRange
                * BumpsDetectorConfig.getStackAvgPriority()
                + mCurrentAccelerationRange * BumpsDetectorConfig.getStackNewPriority();
    }

    private void updateCurrentAccelerationRange() {

        // Quartile positions use the (n + 1) rule; for 5 entities, Q1 is index round(1.5) - 1 = 1
        // and Q3 is index round(4.5) - 1 = 4.
        int index = Math.round(0.25F * (mEntities.size()+ 1)) - 1;

        float q1 = mEntities.get(index).getVerticalAcceleration();
        index = Math.round(0.75F * (mEntities.size()+ 1)) - 1;

        float q3 = mEntities.get(index).getVerticalAcceleration();

        float iqr = q3 - q1;

        // The fences are computed before the new range is stored, so the MIN_RANGE check uses the
        // range from the previous update.
        updateFences(q1, q3, iqr);

        mCurrentAccelerationRange = iqr;
    }

    private void updateFences(float q1, float q3, float iqr) {

        // A range at or below MIN_RANGE keeps the wide default fences; otherwise the Tukey fences
        // are Q1 - 1.5 * IQR and Q3 + 1.5 * IQR.
        mLowerStackFence = mCurrentAccelerationRange > MIN_RANGE
                ? (q1 - IQR_COEFFICIENT * iqr) : DEFAULT_LOWER_FENCE;

        mUpperStackFence = mCurrentAccelerationRange > MIN_RANGE
                ? (q3 + IQR_COEFFICIENT * iqr) : DEFAULT_UPPER_FENCE;
    }

    private void removeOldEntities(final long thresholdTimestamp) {

        Iterator<AccEntity> iterator = mEntities.iterator();

        while (iterator.hasNext()) {
            AccEntity entity = iterator.next();

            if (entity.isOlderThan(thresholdTimestamp)) {

                iterator.remove();
            }
        }
    }

    private int getPositionForEntity(final AccEntity entity) {

        int positionIndex = 0;

        if (mEntities.size() > 0) {
            positionIndex = -Collections.binarySearch(mEntities, entity,
                    new VerticalAccelerationComparator()) - 1;
        }

        return positionIndex;
    }

    private void updateAvgVerticalAcceleration(final float newVerticalAcceleration) {

        mAverageVerticalAcceleration = ((mEntities.size() - 1)
                * mAverageVerticalAcceleration + newVerticalAcceleration) / mEntities.size();
    }

    /**
     * Above 10, each unit of velocity cuts the window by 10 ms; for example, 50 gives 1500 - 400 =
     * 1100, and it never goes below 300.
     */
    public void computeCurrentTimeRange(final float velocity) {

        int timeRange = MAX_TIME_PERIOD;

        if (velocity > 10) {
            timeRange = timeRange - ((Float) ((velocity - 10) * TIME_PERIOD_DIFF
                    / 10)).intValue();
        }

        mCurrentTimeRange = Math.max(timeRange, MIN_TIME_PERIOD);
    }

    /**
     * Returns the live list, sorted ascending by vertical acceleration.
     */
    public List<AccEntity> getEntities() {
        return mEntities;
    }

    public float getAverageVerticalAcceleration() {
        return mAverageVerticalAcceleration;
    }

    public float getCurrentAccelerationRange() {
        return mCurrentAccelerationRange;
    }

    public float getLowerStackFence() {
        return mLowerStackFence;
    }

    public float getUpperStackFence() {
        return mUpperStackFence;
    }

    public int getCurrentTimeRange() {
        return mCurrentTimeRange;
    }

    public float getAverageAccelerationRange() {
        return mAverageAccelerationRange;
    }

    private class VerticalAccelerationComparator implements Comparator<AccEntity> {
        @Override
        public int compare(final AccEntity e1, final AccEntity e2) {

            return e1.getVerticalAcceleration() < e2.getVerticalAcceleration() ? -1 : 1;
        }
    }
}
