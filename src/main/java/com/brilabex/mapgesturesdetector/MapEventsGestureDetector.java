package com.brilabex.mapgesturesdetector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * An extension of {@link GestureDetector} which allows to process two finger gestures.
 */
class MapEventsGestureDetector extends GestureDetector {

    /**
     * The listener that is used to notify when gestures occur
     * Applications can make gestures by implementing this class.
     */
    static abstract class MapOnGestureListener extends SimpleOnGestureListener {

        // Determine whether received finger events belong to a map manipulation sequence
        boolean mMapMovePossible = false;
        /**
         * Copy of the second tap's down event, kept so the matching up can be checked against
         * where that tap started.
         */
        private MotionEvent mDoubleTapDownEvent;

        /**
         * Notified when a finger(s) sequence dragged on the screen (onTouchEvent will not be called while scrolling)
         * @param motionEventStart The starting event of the scrolling action
         * @param motionEventEnd The currently locating event of the scrolling action
         * @param distanceX The distance along the X axis that has been scrolled since the last call to onMapScroll.
         * @param distanceY The distance along the Y axis that has been scrolled since the last call to onMapScroll.
         * @return - true to process finger sequence as a complete gesture and not make any default MapView behaviours,
         *         - false if dragging is not supported by the map
         */
        public boolean onMapScroll(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX, float distanceY) {
            return false;
        }

        /**
         * Notified when a finger(s) sequence that has already left a screen (onTouchEvent won't be called)
         * @param motionEventStart  The first action that triggered the fling.
         * @param motionEventEnd    The second action that triggered the flight.
         * @param velocityX         The speed of this flight along the X axis, expressed in pixels per second
         * @param velocityY         The flight speed along the Y axis, expressed in pixels per second
         * @return - true to process finger sequence as a complete gesture and not make MapView default behaviours as inertia map dragging,
         *         - false otherwise
         */
        public boolean onMapFling(MotionEvent motionEventStart, MotionEvent motionEventEnd, float velocityX, float velocityY) {
            return false;
        }


        /**
         * Notified when a tap occurs in view
         * @param event The down motion event of the single tap
         * @param isTwoFingers  If {@code true}, two fingers were used, otherwise only one.
         * @return - true if the event is consumed, else false
         */
        public boolean onSingleTap(MotionEvent event, boolean isTwoFingers) {
            return false;
        }

        /**
         * Notified when a double-tapping occurs in view
         * @param event The down motion event of the double tap
         * @param isTwoFingers  If {@code true}, two fingers were used, otherwise only one.
         * @return - true if the event is consumed, else false
         */
        public boolean onDoubleTap(MotionEvent event, boolean isTwoFingers) {
            return false;
        }

        /**
         * Forwards the scroll to {@link #onMapScroll} only while the current finger sequence
         * is allowed to move the map.
         */
        @Override
        public final boolean onScroll(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX, float distanceY) {
            return mMapMovePossible && onMapScroll(motionEventStart, motionEventEnd, distanceX, distanceY);
        }

        /**
         * Just transfer
         */
        @Override
        public final boolean onFling(MotionEvent motionEventStart, MotionEvent motionEventEnd, float velocityX, float velocityY) {
            return mMapMovePossible && onMapFling(motionEventStart, motionEventEnd, velocityX, velocityY);
        }

        /**
         * Reports a single finger double tap when the second tap stays close to its down position
         */
        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                // There is no break here, so after the copy is stored, control falls through to
                // default and the superclass still sees the down.
                case MotionEvent.ACTION_DOWN: {
                    // Need for noisy removal in onTouchEvent (two fingers gesture handling)
                    mDoubleTapDownEvent = MotionEvent.obtain(event);
                }
                default:
                    return super.onDoubleTapEvent(event);

                case MotionEvent.ACTION_UP: {
                    // A single-finger double tap is reported only if the second tap lifts within
                    // touch slop of its own down and is held for less than DOUBLE_TAP_TIMEOUT.
                    return isInTouchSquare(mDoubleTapDownEvent, event) && event.getEventTime() - event.getDownTime() < DOUBLE_TAP_TIMEOUT
                            && onDoubleTap(event, false);
                }
            }
        }

        /**
         * Called from onTouchEvent when two two-finger taps complete within one sequence.
         */
        final boolean onTwoFingerDoubleTap(MotionEvent event) {
            return onDoubleTap(event, true);
        }

        /**
         * Sealed so that subclasses cannot intercept it. Single-finger double taps are reported
         * from onDoubleTapEvent instead.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }

        /**
         * Fires only after the platform double-tap timeout passes without a second tap.
         */
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            return onSingleTap(event, false);
        }

        /**
         * Called from GestureHandler once the delayed TWO_FINGER_TAP message arrives while no
         * finger is down.
         */
        final boolean onTwoFingerSingleTapConfirmed(MotionEvent event) {
            return onSingleTap(event, true);
        }
    }

    private final MapOnGestureListener mListener;

    // Detect far distance tap moves
    private static int sDoubleTapSlopSquare = 0;

    // Detect noisy touches during second finger pressing/releasing
    private static int sDoubleTapTouchSlopSquare = 0;

    // Detect two sequential single finger tap next in time
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 100;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * detector must be created on a thread that has one.
     */
    private final GestureHandler mGestureHandler;

    // Two finger gesture time detector
    private long mFirstDownTime = 0;

    // Need to process two fingers located one after another
    private boolean mSeparateTouches = false;

    // Processing two fingers gestures
    private byte mTwoFingerTapCount = 0;

    // First finger activation (press)
    private MotionEvent mFirstFingerDown;

    // Second finger activation (press)
    private MotionEvent mSecondFingerDown;

    // Finger touching flag
    private boolean mFingerDown = false;

    // 2 finger activation flag
    private boolean mIsSecondTouch = false;

    MapEventsGestureDetector(Context context, MapOnGestureListener listener) {
        super(context, listener);
        mListener = listener;
        mGestureHandler = new GestureHandler();
        init(context);
    }

    /**
     * The slop squares are static, so each new instance overwrites them with values from its own
     * context.
     */
    private void init(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final int touchSlop = configuration.getScaledDoubleTapSlop();
        final int touchTouchSlop = configuration.getScaledTouchSlop();
        sDoubleTapSlopSquare = touchSlop * touchSlop;
        sDoubleTapTouchSlopSquare = touchTouchSlop * touchTouchSlop;
    }

    /**
     * Squared distances avoid a square root. For example, a slop of 100 px gives 10000, and dx=60,
     * dy=80 gives 3600+6400=10000, which is not below it, so the point counts as outside. This
     * returns false until init has set a non-zero slop.
     */
    private static boolean isInSquare(MotionEvent event1, MotionEvent event2) {
        if (event1 == null || event2 == null || sDoubleTapSlopSquare == 0) {
            return false;
        }
        final int count = event1.getPointerCount();
        // Compares the last pointer of event1 with the first pointer of event2.
        final int dx = ((int)event1.getX(count - 1)) - ((int)event2.getX());
        final int dy = ((int)event1.getY(count - 1)) - ((int)event2.getY());
        return (dx * dx + dy * dy) < sDoubleTapSlopSquare;
    }

    /**
     * Same test as isInSquare, but against the smaller touch slop, to tell a still finger from one
     * that moved.
     */
    private static boolean isInTouchSquare(MotionEvent event1, MotionEvent event2) {
        if (event1 == null || event2 == null || sDoubleTapTouchSlopSquare == 0) {
            return false;
        }
        final int count = event1.getPointerCount();
        final int dx = ((int)event1.getX(count - 1)) - ((int)event2.getX());
        final int dy = ((int)event1.getY(count - 1)) - ((int)event2.getY());
        return (dx * dx + dy * dy) < sDoubleTapTouchSlopSquare;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK){

            // A new sequence starts on the first down ever, or when more than DOUBLE_TAP_TIMEOUT
            // has passed since the sequence began. A near down inside that window counts as the
            // second tap.
            case MotionEvent.ACTION_DOWN: {
                mListener.mMapMovePossible = true;
                mGestureHandler.removeMessages(GestureHandler.TWO_FINGER_TAP);
                mFingerDown = true;
                if (mFirstDownTime == 0 || event.getEventTime() - mFirstDownTime > DOUBLE_TAP_TIMEOUT) {
                    // Started new sequence
                    startGesture(event);
                    mIsSecondTouch = false;
                } else if (isInSquare(mFirstFingerDown, event) || isInSquare(mSecondFingerDown, event)) {
                    mIsSecondTouch = true;
                }  else {
                    // too far from the previous touches; drop the two finger sequence
                    mFirstDownTime = 0;
                    mTwoFingerTapCount = 0;
                    mIsSecondTouch = true;
                }

            } break;

            // Any extra finger stops map dragging for the rest of this sequence.
            case MotionEvent.ACTION_POINTER_DOWN:
                mListener.mMapMovePossible = false; // disable the touch map movement
                // A third or further finger cancels the pending two-finger tap.
                if (event.getPointerCount() != 2){
                    mGestureHandler.removeMessages(GestureHandler.TWO_FINGER_TAP);
                } else if (!mIsSecondTouch){
                    mSecondFingerDown = MotionEvent.obtain(event);
                    mGestureHandler.sendEmptyMessageDelayed(GestureHandler.TWO_FINGER_TAP, ViewConfiguration.getDoubleTapTimeout());
                }
                break;

            // Lifting one of exactly two fingers counts as one two-finger tap. Lifting from three
            // or more ends the sequence.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    mTwoFingerTapCount++;
                } else {
                    mFirstDownTime = 0; // different gestures
                }
                break;

            // The first full release of a sequence only marks it. Only a later release can
            // complete a two-finger double tap.
            case MotionEvent.ACTION_UP: {
                mFingerDown = false;
                if (!mSeparateTouches) {
                    mSeparateTouches = true;
                } else {
                    // Requires two counted two-finger taps and the whole sequence inside
                    // DOUBLE_TAP_TIMEOUT. The event returns here, so the superclass does not see
                    // this up.
                    if (mTwoFingerTapCount == 2 && event.getEventTime() - mFirstDownTime < DOUBLE_TAP_TIMEOUT){
                        mListener.onTwoFingerDoubleTap(event);
                        mFirstDownTime = 0; // reset after successfully double tap
                        return true;
                    }
                }
            } break;

            case MotionEvent.ACTION_MOVE:
                // Moving beyond touch slop of both recorded downs means a drag, not a tap.
                if (!isInTouchSquare(mFirstFingerDown, event) && !isInTouchSquare(mSecondFingerDown, event)) {
                    // the second touch is a finger movement; cancel the double-tap handling
                    mGestureHandler.removeMessages(GestureHandler.TWO_FINGER_TAP);
                }
                break;

            // Cancel and any other action drop the pending two-finger tap.
            default:
                mGestureHandler.removeMessages(GestureHandler.TWO_FINGER_TAP);
        }

        // Every other path still feeds the superclass, so one-finger taps, scrolls and flings keep
        // being detected.
        return super.onTouchEvent(event);
    }

    /**
     * Copies the first down and clears the second-finger state so nothing from an earlier sequence
     * leaks in.
     */
    private void startGesture(MotionEvent motionEvent) {
        mFirstDownTime = motionEvent.getDownTime();
        mSeparateTouches = false;
        mTwoFingerTapCount = 0;
        mFirstFingerDown = MotionEvent.obtain(motionEvent);
        mSecondFingerDown = null;
    }

    private class GestureHandler extends Handler {
        static final int TWO_FINGER_TAP = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TWO_FINGER_TAP:
                    // If a finger is down again when the timeout fires, the touch was not a lone
                    // two-finger tap, so nothing is reported.
                    if (!mFingerDown) {
                        mListener.onTwoFingerSingleTapConfirmed(mSecondFingerDown);
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg); //never
            }
        }
    }
}
