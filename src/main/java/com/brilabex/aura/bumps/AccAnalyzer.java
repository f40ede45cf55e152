package com.brilabex.aura.bumps;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze one accelerometer data entity and save it into bump buffer
 * if detected bump
 *
 */
public class AccAnalyzer implements BumpsSensorCallback {

    /**
     * Age limit used by bumpsCountInLastMinute; bumps whose start timestamp is within 60000 ms of
     * now count as recent.
     */
    private final int ONE_MINUTE = 1000 * 60;
    /**
     * Starting value only; it is replaced on every sample processed above 10 velocity when the
     * velocity is not -1 and the stack average is nonzero.
     */
    private float mThreshold = 100f;          //threshold used do determine if AccEntity has higher delta then threshold
    private final BumpsLocator mBumpsLocator;
    private final BumpsDetectorInterface mBumpsDetector;
    private final List<AccEntity> mBuffer;
    private final boolean mHasGravitySensor;
    /**
     * Zero until the first over-threshold entity, so early gaps are measured against the epoch and
     * never count as close.
     */
    private long mLastOverThresholdTimestamp = 0L;
    private long mLastSetBumpTimestamp = 0L;
    private List<Bump> mBumps;
    private int mIDCounter = 0;
    private final RoadQualityStack mRoadQualityStack;
    /**
     * Set while a label dialog is open, so only one dialog is open at a time; cleared by
     * setBumpLabel.
     */
    private boolean mWaitForResponse = false;

    public AccAnalyzer(BumpsLocator bumpsLocator, BumpsDetectorInterface bumpsDetector,
                       RoadQualityStack roadQualityStack, boolean hasGravitySensor) {
        mBumpsLocator = bumpsLocator;
        mRoadQualityStack = roadQualityStack;
        mBumpsDetector = bumpsDetector;
        mHasGravitySensor = hasGravitySensor;

        mBuffer = new ArrayList<>();
        mBumps = new ArrayList<>();
    }

    @Override
    public void onSensorDataChanged(float[] accData, float[] gravityData) {
        processData(accData, gravityData);
    }

    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Searches newest first and labels only the bump whose start timestamp and id both match; an
     * unknown pair changes nothing but still clears the waiting flag.
     */
    public void setBumpLabel(int label, int bumpID, long bumpTimestamp, long labelTimestamp) {
        mWaitForResponse = false;
        Bump bump;
        for (int i = mBumps.size() - 1; i >= 0; i--) {
            bump = mBumps.get(i);
            if (bump.getTimestamp() == bumpTimestamp && bump.getId() == bumpID) {
                bump.setLabel(label);
                bump.setLabelTimestamp(labelTimestamp);
                break;
            }
        }
    }

    /**
     * Read sensor data and process them into one AccEntity object and run bump detection on it.
     * When the vehicle is too slow, save all finished bumps and reset the stack and buffer.
     *
     * @param acc     accelerometer data
     * @param gravity gravity data
     */
    private void processData(float[] acc, float[] gravity) {
        float velocity = mBumpsLocator.getLastKnownVelocity();
        // At 10 or below nothing is detected; the pending state is flushed instead, so a slow
        // stretch splits bumps.
        if (velocity > 10) {
            float average = mRoadQualityStack.getAverageAccelerationRange();
            // The threshold is updated before the entity is built, so the new entity is compared
            // against the current velocity and stack average.
            mThreshold = getThreshold(mThreshold, velocity, average);

            //create AccEntity object from sensor, location, road quality stack, threshold and buffer data
            AccEntity currentData = new AccEntity.AccEntityBuilder().rawData(acc).gravityData(gravity).locator(mBumpsLocator).timestamp(getCurrentTimestamp()).rqStack(mRoadQualityStack).threshold(mThreshold).bufferSize(mBuffer.size()).build();

            // The buffer size is read into the entity before detect appends the entity to the
            // buffer.
            detect(currentData, mRoadQualityStack, mBuffer);
        } else {
            // Flushing happens before clearing, so completed bumps survive the stop while
            // unfinished ones are dropped.
            saveAllBumps();
            mRoadQualityStack.getEntities().clear();
            mBuffer.clear();
        }
    }

    /**
     * Only completed bumps with a label of zero or more are saved; unlabeled (-1) and open bumps
     * are discarded when the list is cleared.
     */
    void saveAllBumps() {
        for (Bump bump : mBumps) {
            if (bump.isCompleted()) {
                if (bump.getLabel() >= 0) {
                    mBumpsDetector.saveBump(bump);
                }
            }
        }
        mBumps.clear();
    }

    /**
     * Do bumps detection process
     *
     * @param currentData    current RoadQualityStack entity
     * @param rqStack        RoadQualityStack
     * @param buffer         bump buffer
     */
    private void detect(AccEntity currentData, RoadQualityStack rqStack, List<AccEntity> buffer) {
        // The last over-threshold time is updated first, so the current entity is its own
        // reference when bump continuation is checked.
        if (currentData.isOverThreshold()) {
            mLastOverThresholdTimestamp = currentData.getTimestamp();
        }

        // Labels are decided against the buffer before the current entity is added, so the last
        // buffer entry is always the previous sample.
        setBumpLabels(buffer, currentData, (rqStack.getCurrentTimeRange() / BumpsDetectorConfig.getBumpCoefficient()),
                mLastOverThresholdTimestamp);

        //add new entity into buffer
        buffer.add(currentData);

        // The buffer keeps only the last time range divided by the time range coefficient, in ms;
        // older entities move into the road quality stack.
        long thresholdTimestamp = currentData.getTimestamp() - (rqStack.getCurrentTimeRange() / BumpsDetectorConfig.getTimeRangeCoefficient());

        removeOldEntitiesFromBuffer(buffer, thresholdTimestamp, rqStack);
    }

    /**
     * Determine if new entity should be included into bump of existing
     * bump (joined with current entity) according to current and
     * last detector bump time output
     *
     * @param buffer            bump buffer
     * @param currentData       current accelerometer entity
     * @param bumpHalfTime      half of actual time given by current detector calculation (these time limit(total time) should includes
     *                          suspected bump)
     * @param lastOverThreshold timestamp of last acceleration which is higher than actual threshold
     */
    private void setBumpLabels(List<AccEntity> buffer, AccEntity currentData, int bumpHalfTime, long lastOverThreshold) {
        AccEntity lastBufferEntity;

        // With an empty buffer the first sample never starts a bump, even if it is over threshold.
        if (buffer != null && buffer.size() > 0) {
            lastBufferEntity = buffer.get(buffer.size() - 1);
        } else {
            return;
        }

        if (currentData.isBump()) {
            // Consecutive bump samples extend the newest bump.
            if (lastBufferEntity.isBump() && mBumps.size() > 0) {
                //continue in bump
                addDataToBump(currentData, mBumps.get(mBumps.size() - 1));
            } else if (isCloseToLastBump(currentData.getTimestamp(), mLastSetBumpTimestamp, bumpHalfTime) && mBumps.size() > 0) {
                //start, join current entity into bump
                joinDataToBump(currentData, mBumps.get(mBumps.size() - 1), buffer);
            }
            else { //in other case current entity has no ralation with last bump, so create new one
                //suspected bump start
                Bump newBump = createBump(currentData, buffer, bumpHalfTime);
                mBumps.add(newBump);
                if (canOpenDialog(currentData)) {
                    mWaitForResponse = true;
                    currentData.setLabeled(true);
                }
            }
        } else if (lastBufferEntity.isBump()) {  //current not set as bump
            // A quiet sample still within bumpHalfTime of the last over-threshold sample is kept
            // in the bump; only a longer gap completes it.
            if (isCloseToLastBump(currentData.getTimestamp(), lastOverThreshold, bumpHalfTime) && mBumps.size() > 0) {
                addDataToBump(currentData, mBumps.get(mBumps.size() - 1));
            } else {
                //end of bump, finish actual region
                completeBump();
            }
        }
    }

    /**
     * The dialog is requested only while no other answer is pending, and the entity counts as
     * labeled only if the detector accepts.
     */
    private boolean canOpenDialog(AccEntity currentData) {
        return !mWaitForResponse &&
                (mBumpsDetector.openDialog(currentData.getTimestamp(), currentData.getId()));
    }

    /**
     * The tolerance is inclusive; for example, 1000 and 1250 are close with a tolerance of 250 but
     * not with 249.
     */
    private static boolean isCloseToLastBump(long actualTimestamp, long lastBumpTimestamp, long timeTolerance) {
        return Math.abs(actualTimestamp - lastBumpTimestamp) <= timeTolerance;
    }

    /**
     * Create bump from current AccEntity object. Entities from the
     * bump buffer within bumpHalfTime of the current one are
     * added to the bump too.
     *
     * @param currentData actual AccEntity object
     * @param buffer      bump buffer
     * @param bumpHalfTime half of actual time given by current detector calculation (these time limit(total time) should includes
     *                    suspected bump)
     * @return new bump
     */
    private Bump createBump(AccEntity currentData, List<AccEntity> buffer, int bumpHalfTime) {
        // Walks the buffer from newest to oldest and stops at the first entity outside
        // bumpHalfTime, because the buffer is in time order.
        AccEntity tmpData;
        int i = buffer.size() - 1;

        // Ids increase for each new bump, and every entity gathered into it gets the same id.
        mIDCounter++;
        currentData.setId(mIDCounter);
        Bump newBump = new Bump(mHasGravitySensor);
        newBump.addEntity(currentData);
        newBump.setTimestamp(currentData.getTimestamp());
        newBump.setId(currentData.getId());

        while (i >= 0) {
            tmpData = buffer.get(i);
            if (Math.abs(currentData.getTimestamp() - tmpData.getTimestamp()) <= bumpHalfTime) {
                // Index 0 puts older entities at the front, so the bump stays oldest first even
                // though the walk runs backwards.
                addEntityToBump(tmpData, newBump, 0, currentData.getId());
                i--;
            } else {
                break;
            }
        }
        return newBump;
    }

    /**
     * Append given entity to the end of the bump and remember
     * its timestamp as the last bump timestamp.
     *
     * @param currentData actual AccEntity object
     * @param toBump      bump for data to be saved
     */
    private void addDataToBump(AccEntity currentData, Bump toBump) {
        // Uses the current counter as the id, which is the newest bump's id as long as the caller
        // passes the last bump.
        addEntityToBump(currentData, toBump, toBump.getEntities().size(), mIDCounter);
        mLastSetBumpTimestamp = currentData.getTimestamp();
    }

    /**
     * Joins two regions into one bump according to timestamp of first bump point and
     * second region.
     *
     * @param currentData bump last point
     * @param bump        first  region
     * @param buffer      bump buffer
     */
    private void joinDataToBump(AccEntity currentData, Bump bump, List<AccEntity> buffer) {
        int i = buffer.size() - 1;
        // The current entity is appended first; the quiet gap entities are then inserted before
        // it, at the index it now holds.
        currentData.setId(mIDCounter);
        bump.addEntity(currentData);
        int indexAfterBump = bump.getEntities().size() - 1;

        // Picks up the non-bump samples between the earlier bump and this one, newest first; each
        // insert at the same index keeps them in time order.
        while (i >= 0 && !buffer.get(i).isBump()) {
            addEntityToBump(buffer.get(i), bump, indexAfterBump, currentData.getId());
            i--;
        }
    }

    private void addEntityToBump(AccEntity tmpData, Bump newBump, int index, int bumpID) {
        // Marking an entity as a bump keeps it out of the road quality stack when it leaves the
        // buffer.
        tmpData.setBump(true);
        tmpData.setId(bumpID);
        newBump.addEntity(index, tmpData);
    }

    /**
     * If current entity is end of a bump section, mark
     * the last bump as completed
     */
    private void completeBump() {
        Bump returnBump;
        // An empty bump list is a no-op; an already completed last bump is set again without
        // change.
        if (mBumps.size() > 0) {
            returnBump = mBumps.get(mBumps.size() - 1);
        } else {
            returnBump = null;
        }

        if (returnBump != null) {
            returnBump.setCompleted(true);
        }
    }

    /**
     * Removes old entities from bump buffer.
     *
     * @param buffer             buffer for bump
     * @param thresholdTimestamp minimal timestamp threshold (if entity is older than this, than is removed)
     * @param rqStack            RoadQualityStack instance
     */
    private void removeOldEntitiesFromBuffer(List<AccEntity> buffer, long thresholdTimestamp, RoadQualityStack rqStack) {
        while (buffer.size() > 0) {
            // The buffer is oldest first, so removal stops at the first entity still within the
            // window.
            if (!buffer.get(0).isNewerThan(thresholdTimestamp)) {
                AccEntity oldAccEntity = buffer.get(0);
                oldAccEntity.setOutlier(rqStack.getLowerStackFence(), rqStack.getUpperStackFence());
                // Bump and outlier samples leave the buffer without updating the stack, so spikes
                // do not raise the baseline.
                if (!oldAccEntity.isBump() && !oldAccEntity.isOutlier()) {
                    rqStack.updateStack(oldAccEntity);
                    // The time range is recomputed after every stack update, which changes the
                    // buffer window and bump tolerance on the next sample.
                    rqStack.computeCurrentTimeRange(mBumpsLocator.getLastKnownVelocity());
                    oldAccEntity.setAverageRoadQualityRange(rqStack.getAverageAccelerationRange());
                    oldAccEntity.setRoadQualityRange(rqStack.getCurrentAccelerationRange());
                    oldAccEntity.setAvgVerticalAcceleration(rqStack.getAverageVerticalAcceleration());
                }
                // Removed whether or not it updated the stack.
                buffer.remove(oldAccEntity);
            } else {
                break;
            }
        }
    }

    private float getThreshold(float oldThreshold, float speed, float average) {
        float exp, newTh;
        // A velocity of -1 or a zero average keeps the previous threshold.
        if (speed != -1 && average != 0) {
            exp = (float) Math.exp(BumpsDetectorConfig.getVelocityCoefficient() * speed) + (BumpsDetectorConfig.getRangeCoefficient() * average);
            newTh = exp;
            // When there are too many recent bumps, the threshold is raised by 10% and older bumps
            // are trimmed to cut false positives.
            if (bumpsCountInLastMinute(mBumps) > BumpsDetectorConfig.getMaxBumpsPerMinute()) {
                newTh *= 1.1f;
                keepLastBumps(mBumps, BumpsDetectorConfig.getMaxBumpsPerMinute() - 1);
            }
            // The result is never below the configured minimum threshold.
            oldThreshold = Math.max(newTh, BumpsDetectorConfig.getMinThreshold());
        }
        return oldThreshold;
    }

    private void keepLastBumps(List<Bump> bumps, int last) {
        // Removes from the front until last + 1 bumps remain; a max per minute of 5 keeps the 5
        // newest.
        while (bumps.size() - 1 - last >= 0) {
            Bump b = bumps.get(0);
            if (b.isCompleted() && b.getLabel() >= 0) {
                mBumpsDetector.saveBump(b);
            }
            bumps.remove(b);
        }
    }

    private int bumpsCountInLastMinute(List<Bump> bumps) {
        int counter;
        if (bumps.size() > 0) {
            counter = 0;
            // Counts backward from the newest bump and stops at the first one older than a minute,
            // so it relies on bumps being in time order.
            for (int i = bumps.size() - 1; i >= 0; i--) {
                if (Math.abs(bumps.get(i).getTimestamp() - getCurrentTimestamp()) <= ONE_MINUTE) {
                    counter++;
                } else {
                    break;
                }
            }
        } else {
            counter = 0;
        }
        return counter;
    }
}
