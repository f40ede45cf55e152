/*
 * A do-nothing MapGesturesDetector.MapGestureListener that can be subclassed so that only the
 * needed callbacks are overridden; the rest keep these empty bodies.
 */
package com.brilabex.mapgesturesdetector.listener;

import android.view.MotionEvent;

import com.brilabex.mapgesturesdetector.MapGesturesDetector;

/**
 * Empty implementation of MapGestureListener; every callback does nothing and returns false.
 */
public class SimpleMapGestureListener implements MapGesturesDetector.MapGestureListener {

    /**
     * A subclass that handles rotation, scale or tilt should also override the matching begin
     * method, because the inherited one answers false.
     */
    @Override
    public boolean onRotationBegin(MapGesturesDetector gestureDetector) {
        return false;
    }

    @Override
    public void onRotation(MapGesturesDetector gestureDetector) {}

    @Override
    public void onRotationEnd(MapGesturesDetector gestureDetector) {}

    @Override
    public boolean onMapMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMapFling(float velocity) {
        return false;
    }

    @Override
    public boolean onMapClicked(MotionEvent e, boolean isTwoFingers) {
        return false;
    }

    @Override
    public boolean onScale(MapGesturesDetector gestureDetector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MapGesturesDetector gestureDetector) {
        return false;
    }

    /**
     * The scale velocity passed at the end of a scale is ignored here, and so are the events and
     * distances passed to the other callbacks.
     */
    @Override
    public void onScaleEnd(MapGesturesDetector gestureDetector, float scaleVelocity) {

    }

    @Override
    public void onTilt(MapGesturesDetector detector) {}

    @Override
    public boolean onTiltBegin(MapGesturesDetector detector) {
        return false;
    }

    @Override
    public void onTiltEnd(MapGesturesDetector detector) {}

    @Override
    public boolean onDoubleTap(MotionEvent e, boolean isTwoFingers) {
        return false;
    }
}
