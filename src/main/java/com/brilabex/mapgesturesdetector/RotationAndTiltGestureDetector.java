/*
 * Turns a stream of two-finger touch events into one tilt gesture or one rotation gesture and
 * reports it through the listener. Both fingers' positions are fixed as a baseline when the second
 * finger lands. Each later move is measured against that baseline: the vertical distance each
 * finger has moved, in dp, decides tilt, and the turn of the line between the fingers decides
 * rotation. Once one gesture kind begins, the other can't start until a finger lifts or the events
 * are cancelled. endGesture then reports the end, records the duration and resets all state, so
 * the caller must pass every event of the stream to onTouchEvent in order.
 */
package com.brilabex.mapgesturesdetector;

import android.view.MotionEvent;

class RotationAndTiltGestureDetector {
    interface OnRotationAndTiltGestureListener {
        boolean onRotationBegin(RotationAndTiltGestureDetector detector);
        void onRotation(RotationAndTiltGestureDetector detector);
        void onRotationEnd(RotationAndTiltGestureDetector detector);
        boolean onTiltBegin(RotationAndTiltGestureDetector detector);
        void onTilt(RotationAndTiltGestureDetector detector);
        void onTiltEnd(RotationAndTiltGestureDetector detector);
    }

    private OnRotationAndTiltGestureListener mListener;

    /**
     * Sign of the first angle that passed the 5-degree threshold; used to take that dead zone off
     * the reported angle.
     */
    private int mRotationSignum = 1;
    /**
     * Event time at which the tilt or rotation was accepted; endGesture measures mDuration from
     * it.
     */
    private long mStartTime;
    private long mDuration = 0;

    /**
     * Baseline positions taken at ACTION_POINTER_DOWN and not updated on moves, so distances and
     * angles are cumulative from when the second finger landed.
     */
    private float mFirstX;
    private float mFirstY;
    private float mSecondX;
    private float mSecondY;
    /**
     * The first finger's Y on the previous tilt move, in raw pixels, used to compute the per-event
     * tilt step.
     */
    private float mLastY;
    private float mAngle = 0;
    private float mTiltDistance = 0;
    private float mTiltStep = 0;
    private float mRotationStep = 0;

    private int mPtrID1;
    private int mPtrID2;

    private boolean mInProgress = false;
    private boolean mIsRotation = false;
    private boolean mIsTilt = false;

    /**
     * Cleared when the listener declines a begin; once both are false, the pointers are dropped
     * and later moves are ignored until endGesture re-enables them.
     */
    private boolean mTiltEnabled = true;
    private boolean mRotationEnabled = true;

    /**
     * Returns how far each finger has moved, old Y minus new Y converted to dp, so a positive
     * value means the finger moved up the screen. Example: a finger going from 500 px to 480 px
     * gives the dp value of 20 px.
     */
    private float[] distanceYBetweenPoints(float fY, float sY, float nfY, float nsY) {
        float fDistance = MapGesturesDetector.pixelsToDp(fY - nfY);
        float sDistance = MapGesturesDetector.pixelsToDp(sY - nsY);
        return new float[]{fDistance, sDistance};
    }

    /**
     * Compares the direction of the line from the second finger to the first, before and after,
     * and returns old minus new in degrees, wrapped into [-180, 180]. Example: an old direction of
     * 170° and a new one of -170° give 340, which wraps to -20.
     */
    private float angleBetweenPoints(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2(fY - sY, fX - sX);
        float angle2 = (float) Math.atan2(nfY - nsY, nfX - nsX);

        float angle = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    /**
     * Cumulative rotation in degrees with the 5-degree dead zone removed; it is 0 again after
     * endGesture.
     */
    float getAngle() {
        return mAngle;
    }

    float getTiltStep() {
        return mTiltStep;
    }

    /**
     * Set in endGesture before the end callbacks run, so listeners can read it inside
     * onRotationEnd or onTiltEnd.
     */
    long getRotationDuration(){
        return mDuration;
    }

    RotationAndTiltGestureDetector(OnRotationAndTiltGestureListener listener) {
        mListener = listener;
        mPtrID1 = MotionEvent.INVALID_POINTER_ID;
        mPtrID2 = MotionEvent.INVALID_POINTER_ID;
    }

    boolean onTouchEvent(MotionEvent event) {

        // With no listener, every event is ignored and false is returned.
        if (mListener == null) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPtrID1 = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                mPtrID2 = event.getPointerId(event.getActionIndex());
                int pIndex1 = event.findPointerIndex(mPtrID1);
                // findPointerIndex returns -1 for an unknown ID, the same value as
                // INVALID_POINTER_ID. If either finger can't be found, both IDs are cleared so
                // that moves are ignored.
                int pIndex2 = event.findPointerIndex(mPtrID2);

                if ((pIndex1 == MotionEvent.INVALID_POINTER_ID || pIndex2 == MotionEvent.INVALID_POINTER_ID)) {
                    mPtrID1 = MotionEvent.INVALID_POINTER_ID;
                    mPtrID2 = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                mSecondX = event.getX(pIndex2);
                mSecondY = event.getY(pIndex2);
                mFirstX = event.getX(pIndex1);
                // mLastY starts at the baseline so the first tilt step is measured from where the
                // finger landed.
                mLastY = mFirstY = event.getY(pIndex1);

                break;
            }

            // A lifting non-primary finger ends any gesture, and clearing the second ID stops
            // moves until a new pointer goes down.
            case MotionEvent.ACTION_POINTER_UP:
                mPtrID2 = MotionEvent.INVALID_POINTER_ID;
                return endGesture(event.getEventTime());

            case MotionEvent.ACTION_UP:
                mPtrID1 = MotionEvent.INVALID_POINTER_ID;
                return endGesture(event.getEventTime());

            case MotionEvent.ACTION_CANCEL:
                mPtrID1 = MotionEvent.INVALID_POINTER_ID;
                mPtrID2 = MotionEvent.INVALID_POINTER_ID;
                return endGesture(event.getEventTime());

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until two fingers are tracked.
                if (mPtrID1 == MotionEvent.INVALID_POINTER_ID || mPtrID2 == MotionEvent.INVALID_POINTER_ID)
                    break;

                int pIndex1 = event.findPointerIndex(mPtrID1);
                int pIndex2 = event.findPointerIndex(mPtrID2);

                // A tracked pointer has vanished from the event, so state is reset without calling
                // any end callback.
                if ((pIndex1 == MotionEvent.INVALID_POINTER_ID || pIndex2 == MotionEvent.INVALID_POINTER_ID)) {
                    mPtrID1 = MotionEvent.INVALID_POINTER_ID;
                    mPtrID2 = MotionEvent.INVALID_POINTER_ID;
                    mInProgress = false;
                    mIsRotation = false;
                    mIsTilt = false;
                    break;
                }

                float newSX = event.getX(pIndex2);
                float newSY = event.getY(pIndex2);

                float newFX = event.getX(pIndex1);
                float newFY = event.getY(pIndex1);

                float[] distancesY = distanceYBetweenPoints(mFirstY, mSecondY, newFY, newSY);

                // Tilt starts when both fingers move vertically in the same direction and lie roughly on one line
                if(!mInProgress && ((distancesY[0] < -8 && distancesY[1] < -8) || (distancesY[0] > 8 && distancesY[1] > 8))
                        && MapGesturesDetector.pixelsToDp((Math.abs(mFirstY - mSecondY))) < 70) {

                    // The listener decides: if it returns false, nothing starts and tilt is marked
                    // disabled, but rotation can still be tried on this move.
                    mInProgress = mIsTilt = mListener.onTiltBegin(this);
                    mStartTime = event.getEventTime();

                    if(!mInProgress) mTiltEnabled = false;
                }

                // Tilt takes precedence and returns before any angle is computed. The step is
                // previous Y minus new Y in raw pixels: a move from 300 to 290 gives 10.
                if(mInProgress && mIsTilt) {
                    mTiltDistance = distancesY[0];
                    mTiltStep = mLastY - newFY;
                    mLastY = newFY;
                    mListener.onTilt(this);
                    return true;
                }

                float inputAngle = angleBetweenPoints(mFirstX, mFirstY, mSecondX, mSecondY, newFX, newFY, newSX, newSY);

                // Rotation needs at least 5 degrees of turn from the baseline and no gesture
                // already running.
                if(!mInProgress && Math.abs(inputAngle) >= 5) {

                    mInProgress = mIsRotation = mListener.onRotationBegin(this);
                    mStartTime = event.getEventTime();
                    mRotationSignum = ((int) Math.signum(inputAngle));

                    if(!mInProgress) mRotationEnabled = false;
                }

                if(mInProgress && mIsRotation) {
                    // Takes the dead zone off in the starting direction so the reported angle
                    // begins near 0. An input of 7 with signum 1 gives 2, and -8 with signum -1
                    // gives -3.
                    float angle = inputAngle - mRotationSignum * 5;

                    mRotationStep = mAngle - angle;
                    mAngle = angle;
                    mListener.onRotation(this);
                    return true;
                }
                
                // Both gesture kinds were declined, so the pointers are dropped and the remaining
                // moves of this touch do nothing.
                if(!mRotationEnabled && !mTiltEnabled) {
                    mPtrID2 = MotionEvent.INVALID_POINTER_ID;
                    mPtrID1 = MotionEvent.INVALID_POINTER_ID;
                }
                
                break;
        }

        // True only while a gesture runs; accepted tilt and rotation moves have already returned
        // true.
        return mInProgress;
    }

    boolean isInProgress() {
        return mInProgress;
    }

    /**
     * Calls the end callbacks only if a gesture had begun, and returns whether one did so the
     * caller can consume the event. The reset also re-enables both gesture kinds for the next
     * touch.
     */
    private boolean endGesture(long currentTime) {
        boolean wasInProgress = false;

        if(mInProgress && mListener != null) {
            mDuration = currentTime - mStartTime;
            
            if(mIsRotation) mListener.onRotationEnd(this);
            if(mIsTilt) mListener.onTiltEnd(this);

            wasInProgress = true;
        } else {
            mDuration = 0;
        }

        mInProgress = false;
        mIsRotation = false;
        mIsTilt = false;
        mRotationStep = 0;
        mTiltStep = 0;
        mTiltDistance = 0;
        mAngle = 0;

        mTiltEnabled = true;
        mRotationEnabled = true;

        return wasInProgress;
    }
}
