/*
 * Scale detector that turns on quick scale, which is scaling by dragging one finger after a double
 * tap, resets the platform's minimum pinch span, and reports which vertical direction a quick
 * scale runs in. onTouchEvent stores the pointer count and first pointer position of each event
 * before passing it to the platform detector. getQuickScaleZoomDirection compares that stored
 * position with the focus point, and getScaleFactor uses the direction to choose between the
 * inverted platform factor and a small step based on the span.
 */
package com.brilabex.mapgesturesdetector;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

/**
 * An extension of {@link ScaleGestureDetector} which determines quick scale direction.
 */
class QuickScaleGestureDetector extends ScaleGestureDetector {

    /**
     * Position of pointer 0 from the latest event, compared with the focus point to find the quick
     * scale direction.
     */
    private FloatPoint mPoint0 = new FloatPoint(0, 0);
    private int mPointerCount;

    QuickScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
        init(context);
    }

    private void init(Context context) {
        // Quick scale is enabled through the platform method on KitKat and later, and through the
        // support library before that.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setQuickScaleEnabled(true);
        } else {
            ScaleGestureDetectorCompat.setQuickScaleEnabled(this, true);
        }
        setMinSpan(context);
    }

    private void setMinSpan(Context context){
        try {
            // Reads a private platform field by reflection; any failure is swallowed, so the
            // platform's own minimum span stays in place.
            Field fieldMinSpan = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            fieldMinSpan.setAccessible(true);
            int deviceDependentMinSpan = fieldMinSpan.getInt(this);
            // calculate current device display density as we use mMinSpan as a relative dimen not absolute one
            float displayDensity = context.getResources().getDisplayMetrics().densityDpi;
            // Example: a minimum span of 200 px at 320 dpi gives 200/320*80 = 50; the max term is
            // 0, so 50 dp becomes 100 px at density 2.
            float ourStandardHdpiMinSpan = deviceDependentMinSpan/displayDensity*80;
            int mMinSpanPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(0, deviceDependentMinSpan - displayDensity)
                    + ourStandardHdpiMinSpan, context.getResources().getDisplayMetrics());
            fieldMinSpan.setInt(this, mMinSpanPx);
        } catch (Exception ignore) {}
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean retVal = false;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        mPointerCount = motionEvent.getPointerCount();
        // Stored before calling super so that direction checks made from listener callbacks see
        // this event's first pointer.
        if (mPointerCount > 0) {
            motionEvent.getPointerCoords(0, coords);
            mPoint0.x = coords.x;
            mPoint0.y = coords.y;
        }

        // Returns true only when a scale is in progress, so events outside a scale are left
        // unconsumed.
        if (super.onTouchEvent(motionEvent) && isInProgress()) {
            retVal = true;
        }
        return retVal;
    }

    private boolean isQuickScale() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Counts as quick scale only while exactly one pointer is down.
            return isQuickScaleEnabled() && isInProgress() && mPointerCount == 1;
        } else {
            return ScaleGestureDetectorCompat.isQuickScaleEnabled(this) && isInProgress() && mPointerCount == 1;
        }
    }

    static final int QUICK_ZOOM_NONE = 0;
    static final int QUICK_ZOOM_UP_KEEP_VALUE = 1;
    static final int QUICK_ZOOM_DOWN_KEEP_VALUE = 2;

    int getQuickScaleZoomDirection() {
        if (isQuickScale()) {
            // we know for sure having no dual finger event here
            return getFocusY() > mPoint0.y ?
                    QUICK_ZOOM_DOWN_KEEP_VALUE : QUICK_ZOOM_UP_KEEP_VALUE;
        } else {
            return QUICK_ZOOM_NONE;
        }
    }

    static private class FloatPoint {
        FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float x;
        float y;
    }

    @Override
    public float getScaleFactor() {
        float retVal;
        switch (getQuickScaleZoomDirection()) {
            // Any unknown direction is handled like QUICK_ZOOM_NONE.
            default:
            case QUICK_ZOOM_NONE:
                retVal = superScaleFactor();
                break;

            case QUICK_ZOOM_UP_KEEP_VALUE: {
                float spanCurrent = getCurrentSpan();
                // Below 80 px of span the factor is a small fixed step: a span of 40 gives
                // 40*0.000125 = 0.005, so 0.995 when the span grows and 1.005 when it shrinks.
                if (spanCurrent < 80) {
                    float spanPrev = getPreviousSpan();
                    float softenFactor = softenScaleFactor();
                    if (spanCurrent > spanPrev) {
                        retVal = 1 - softenFactor;
                    } else if (spanCurrent < spanPrev) {
                        retVal = 1 + softenFactor;
                    } else {
                        retVal = 1;
                    }
                } else {
                    retVal = superScaleFactor();
                }

            } break;

            case QUICK_ZOOM_DOWN_KEEP_VALUE: {
                float spanCurrent = getCurrentSpan();
                if (getCurrentSpan() < 80) {
                    float spanPrev = getPreviousSpan();
                    float softenFactor = softenScaleFactor();
                    // Mirror of the upward case: a growing span here gives a factor above 1.
                    if (spanCurrent > spanPrev) {
                        retVal = 1 + softenFactor;
                    } else if (spanCurrent < spanPrev) {
                        retVal = 1 - softenFactor;
                    } else {
                        retVal = 1;
                    }
                } else {
                    retVal = superScaleFactor();
                }
            } break;
        }
        return retVal;
    }

    private float softenScaleFactor() {
        return getCurrentSpan() * 0.000125F;
    }

    private float superScaleFactor() {
        // Reciprocal of the platform factor: 1.25 becomes 0.8, so spreading the fingers yields a
        // factor below 1.
        return 1f / super.getScaleFactor();
    }

}
