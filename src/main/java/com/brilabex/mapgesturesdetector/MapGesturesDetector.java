package com.brilabex.mapgesturesdetector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brilabex.mapgesturesdetector.listener.SimpleMapGestureListener;

/**
 * Class to detect map oriented gestures. Subscribe your listener {@link MapGestureListener} to get specific motion events.
 *
 * You should call the {@link #onTouch(MotionEvent)} method with any motion event from touch listener.
 */
public class MapGesturesDetector {

    /**
     * Static and overwritten by each constructor. pixelsToDp divides by it, so before any instance
     * exists it is 0 and the result is infinite or NaN.
     */
    private static float sDensity;

    // flag to allow simultaneous scale/rotation/tilt gestures recognition
    private boolean mOverlapping = false;
    // run-time flag to determine if scaling is currently in-progress
    private boolean mScaleInProgress = false;

    private final GestureDetector mGestureDetector;
    private final QuickScaleGestureDetector mScaleGestureDetector;
    private final RotationAndTiltGestureDetector mRotationAndTiltGestureDetector;
    private final MapGestureListener mGestureListener;

    /**
     * Instantiates a new MapGesturesDetector.
     *
     * @param context  the application's context
     * @param gestureListener The listener invoked for all the callbacks with a pinch, rotation, tilt
     *                        and event that is relevant for moving on the map. Optional parameter - may be missed.
     */
    public MapGesturesDetector(Context context, MapGestureListener gestureListener){
        // A null listener is replaced by a listener that ignores every callback, so later calls
        // need no null checks.
        mGestureListener = (gestureListener != null ? gestureListener : new SimpleMapGestureListener());
        mScaleGestureDetector = getQuickScaleGestureDetector(context);
        // Its listener reads mRotationAndTiltGestureDetector only when touch events arrive. By
        // then that field has been assigned, even though it is set later in this constructor.
        mGestureDetector = getGestureDetector(context);
        //makes long touch gone away
        mGestureDetector.setIsLongpressEnabled(false);
        mRotationAndTiltGestureDetector = getRotationAndTiltGestureDetector();
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Allows to enable/disable simultaneous scale/rotation/tilt gestures recognition.
     * @param enabled - 'true' if the gesture detector should score gesture overlapping
     */
    public void setGestureOverlappingEnabled(boolean enabled){
        mOverlapping = enabled;
    }

    /**
     * Returns the offset between first and second touching points in degrees.
     */
    public float getRotationAngle(){
        return mRotationAndTiltGestureDetector.getAngle();
    }

    /**
     * Returns a number of active tilt movement degrees for last callback.
     */
    public float getTiltStep(){
        return mRotationAndTiltGestureDetector.getTiltStep();
    }

    /**
     * Returns a time interval of rotation processing in millis.
     */
    public long getRotationDuration(){
        return mRotationAndTiltGestureDetector.getRotationDuration();
    }

    /**
     * Return the scaling factor from the previous scale event to the current
     * event, as reported by the underlying scale detector.
     *
     * @return The current scaling factor.
     */
    public float getScaleFactor(){
        return mScaleGestureDetector.getScaleFactor();
    }

    /**
     * Accepts MotionEvents and dispatches events to a {@link MapGestureListener} when gestures
     * occur.
     *
     * @param motionEvent the motion event to be handled by the MapGesturesDetector.
     * @return true if the event was handled by the MapGesturesDetector.
     * Otherwise, false is returned.
     */
    public boolean onTouch(MotionEvent motionEvent){
        // Order matters. Events consumed as taps or one-finger scrolls never reach rotation, tilt
        // or scale. Scale sees the event only when rotation and tilt did not take it, or when
        // overlapping is enabled. The |= keeps a true result from rotation.
        boolean eventConsumed = mGestureDetector.onTouchEvent(motionEvent);
        if (!eventConsumed) {
            eventConsumed = mRotationAndTiltGestureDetector.onTouchEvent(motionEvent);
            if (!eventConsumed || mOverlapping) {
                eventConsumed |= mScaleGestureDetector.onTouchEvent(motionEvent);
            }
        }
        return eventConsumed;
    }

    private GestureDetector getGestureDetector(final Context context){
        return new MapEventsGestureDetector(context, new MapEventsGestureDetector.MapOnGestureListener() {
            @Override
            public boolean onMapScroll(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX, float distanceY) {

                // Only single-pointer drags move the map, and never while rotation, tilt or
                // scaling is active. The distances are negated because GestureDetector reports the
                // last position minus the current one.
                return (motionEventStart.getPointerCount() <= 1 && motionEventEnd.getPointerCount() <= 1
                        && !mRotationAndTiltGestureDetector.isInProgress() && !mScaleInProgress
                        && mGestureListener.onMapMove(motionEventStart, motionEventEnd, -distanceX,  -distanceY));
            }

            @Override
            public boolean onMapFling(MotionEvent motionEventStart, MotionEvent motionEventEnd, float velocityX, float velocityY) {

                // Only the speed is passed on. For example, velocities of 300 and 400 px/s give
                // 500.
                return mGestureListener.onMapFling((float) Math.hypot(velocityX, velocityY));
            }

            @Override
            public boolean onSingleTap(MotionEvent event, boolean isTwoFingers) {

                return mGestureListener.onMapClicked(event, isTwoFingers);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event, boolean isTwoFingers) {

                return mGestureListener.onDoubleTap(event, isTwoFingers);
            }
        });
    }

    private QuickScaleGestureDetector getQuickScaleGestureDetector(Context context){

        return new QuickScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // accumulated duration of the scale gesture in millis
            private long mDuration;
            // a span (lengths between two fingers) in the initial zoom pinch motion event
            private float mOriginalSpan;

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                final float span = scaleGestureDetector.getCurrentSpan();
                final float prevSpan = scaleGestureDetector.getPreviousSpan();

                boolean opportune;
                // Span changes under 3 dp return false, which leaves the detector's previous span
                // in place so small moves add up until they pass the threshold.
                if (pixelsToDp(Math.abs(span - prevSpan)) < 3) {
                    opportune = false;
                } else {
                    mDuration += scaleGestureDetector.getTimeDelta();

                    // Scaling counts as in progress only after the span strays more than 12 dp
                    // from its start. From then on it blocks scrolling and tilt, and blocks
                    // rotation unless overlapping is enabled.
                    if (!mScaleInProgress && pixelsToDp(Math.abs(span - mOriginalSpan)) > 12) {
                        mScaleInProgress = true;
                    }

                    opportune = mGestureListener.onScale(MapGesturesDetector.this);
                }
                return opportune;
            }

            @SuppressLint("SwitchIntDef")
            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                mScaleInProgress = false;
                float factor;
                // The factor is signed by direction. With a start span of 200 and an end span of
                // 400 it is 2. With an end span of 100 it is -2.
                float lastSpan= scaleGestureDetector.getCurrentSpan();
                if (lastSpan > mOriginalSpan) {
                    factor = lastSpan / mOriginalSpan;
                } else {
                    factor = -(mOriginalSpan / lastSpan);
                }

                // compensate direction and speed for quick scale gestures
                switch (((QuickScaleGestureDetector)scaleGestureDetector).getQuickScaleZoomDirection()) {
                    // For quick scale, the factor is divided by density, and a downward move flips
                    // the sign.
                    case QuickScaleGestureDetector.QUICK_ZOOM_UP_KEEP_VALUE:
                        factor /= sDensity;
                        break;
                    case QuickScaleGestureDetector.QUICK_ZOOM_DOWN_KEEP_VALUE:
                        factor /= (-sDensity);
                        break;
                }

                mDuration += scaleGestureDetector.getTimeDelta();
                // Velocity is the factor per second. A factor of 2 over 500 ms gives 4. A zero
                // duration yields an infinite value.
                mGestureListener.onScaleEnd(MapGesturesDetector.this, factor / (mDuration / 1000f));
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                // Resets per-gesture state. mOriginalSpan is the base for both the 12 dp threshold
                // and the end factor.
                mDuration = 0;
                mOriginalSpan = scaleGestureDetector.getCurrentSpan();
                return mGestureListener.onScaleBegin(MapGesturesDetector.this);
            }
        });
    }

    private RotationAndTiltGestureDetector getRotationAndTiltGestureDetector(){

        return new RotationAndTiltGestureDetector(new RotationAndTiltGestureDetector.OnRotationAndTiltGestureListener() {
            @Override
            public boolean onRotationBegin(RotationAndTiltGestureDetector detector) {
                // Rotation may start during scaling only when overlapping is enabled. Tilt is
                // always held back while scaling.
                return (mOverlapping || !mScaleInProgress)
                        && mGestureListener.onRotationBegin(MapGesturesDetector.this);
            }

            @Override
            public void onRotation(RotationAndTiltGestureDetector detector) {
                mGestureListener.onRotation(MapGesturesDetector.this);
            }

            @Override
            public void onRotationEnd(RotationAndTiltGestureDetector detector) {
                mGestureListener.onRotationEnd(MapGesturesDetector.this);
            }

            @Override
            public boolean onTiltBegin(RotationAndTiltGestureDetector detector) {
                return !mScaleInProgress
                        && mGestureListener.onTiltBegin(MapGesturesDetector.this);
            }

            @Override
            public void onTilt(RotationAndTiltGestureDetector detector) {
                mGestureListener.onTilt(MapGesturesDetector.this);
            }

            @Override
            public void onTiltEnd(RotationAndTiltGestureDetector detector) {
                mGestureListener.onTiltEnd(MapGesturesDetector.this);
            }
        });
    }

    static float pixelsToDp(float dimenBase) {
        return dimenBase / sDensity;
    }

    /**
     * The listener that is invoked for all the callbacks enabled with a pinch, rotation, tilt
     * and event that is relevant for moving on the map.
     */
    public interface MapGestureListener {

        /**
         * Notified when two finger pinching happened
         * @param detector
         * @return The listener may return 'false' if the detector should accumulate data until the
         *         next scale detection without stopping the main pinching action.
         */
        boolean onScaleBegin(MapGesturesDetector detector);

        /**
         * Notified when any of the pinching fingers is moved.
         * @param detector
         * @return The listener may return 'false' if the detector should accumulate data until the
         *         next scale detection without stopping the main pinching action. And return 'true'
         *         if scaling sequence is uninterrupted and the current scale factor should be applied to the map scaling.
         */
        boolean onScale(MapGesturesDetector detector);

        /**
         * Notified when one of the fingers has been released and the pinching gesture is over.
         * @param detector the detector containing information about scaling velocity for last pointer move
         * @param velocity scaling velocity of last pointer move (factor per second)
         */
        void onScaleEnd(MapGesturesDetector detector, float velocity);

        /**
         * Called after any pinching detected.
         * @param detector
         * @return
         */
        boolean onRotationBegin(MapGesturesDetector detector);

        /**
         * Called after rotation has begun and a rotation angle was changed.
         * @param detector
         */
        void onRotation(MapGesturesDetector detector);

        /**
         * Called after rotation has begun and all fingers off the screen.
         * @param detector
         */
        void onRotationEnd(MapGesturesDetector detector);

        /**
         * Called after any pinching detected.
         * @param detector
         * @return
         */
        boolean onTiltBegin(MapGesturesDetector detector);

        /**
         * Called after tilt has begun and a tilt step was changed.
         * @param detector
         */
        void onTilt(MapGesturesDetector detector);

        /**
         * Called after tilt has begun and all fingers off the screen.
         * @param detector
         */
        void onTiltEnd(MapGesturesDetector detector);

        /**
         * Notified when a finger(s) sequence dragged on the screen (onTouchEvent will not be called while scrolling)
         * @param motionEventStart The starting event of the scrolling action
         * @param motionEventEnd The currently locating event of the scrolling action
         * @param distanceX The distance along the X axis that has been scrolled since the last call, negated.
         * @param distanceY The distance along the Y axis that has been scrolled since the last call, negated.
         * @return - true to process finger sequence as a complete gesture and not make any default MapView behaviours,
         *         - false if dragging is not supported by the map
         */
        boolean onMapMove(MotionEvent motionEventStart, MotionEvent motionEventEnd, float distanceX, float distanceY);

        /**
         * Notified when a finger(s) sequence that has already left a screen (onTouchEvent won't be called)
         *
         * @param velocity The speed of this flight expressed in pixels per second
         * @return - true to process finger sequence as a complete gesture and not make MapView default behaviours as inertia map dragging,
         *         - false otherwise
         */
        boolean onMapFling(float velocity);

        /**
         * Notified when a double-tapping occurs in view
         * @param event The down motion event of the double tap
         * @param isTwoFingers  If {@code true}, two fingers were used, otherwise only one.
         * @return - true if the event is consumed, else false
         */
        boolean onDoubleTap(MotionEvent event, boolean isTwoFingers);

        /**
         * Notified when a tap occurs in view
         *
         * @param event The down motion event of the single tap
         * @param isTwoFingers  If {@code true}, two fingers were used, otherwise only one.
         * @return - true if the event is consumed, else false
         */
        boolean onMapClicked(MotionEvent event, boolean isTwoFingers);

    }
}
