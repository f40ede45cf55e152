/*
 * Shows a countdown ring and tells a listener when an auto-close timer runs out. Setting a
 * listener fetches the threshold asynchronously, hides the ring, sets its maximum and registers
 * the view for timer ticks. Each counting tick shows the ring and animates it down by one, and a
 * non-counting tick at or below zero fires the listener. Ticks act only while the base layer and
 * the parent are visible, and registration is dropped on detach.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.views.helper.WndManager;

public class AutoclosingCircleProgressBar extends CircleProgressBar implements AutoCloseListener{

    private boolean mCountDownEnabled;
    private OnAutoCloseListener mListener;

    public interface OnAutoCloseListener {
        void onAutoClose();
    }

    public AutoclosingCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountDownEnabled = false;
    }

    @Override
    public void onAutoClose(final Integer tick, final Boolean countDown) {

        // A hidden layer, or a parent that is hidden or shifted by translation, blocks both the
        // animation and the close callback for this tick.
        final boolean layerVisible = Fragments.isLayerVisibleToUser(getContext(), R.id.layer_base) && isParentVisible();

        if (countDown) {
            if (layerVisible) {
                // The first visible tick sets the ring to the current value before animating; for
                // example, tick 5 shows 5, then animates to 4 over one second.
                if (getVisibility() != VISIBLE) {
                    setVisibility(View.VISIBLE);
                    setCircleProgress(tick);
                }

                setProgressWithAnimation(tick - 1, 1000L);
            }
        } else if (tick <= 0) {
            if (layerVisible) {
                if (mListener != null) {
                    mListener.onAutoClose();
                }
            }
        }
    }

    @Override
    public void onAutoCloseReset() {
        // only if circleProgressBar was visible
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void setOnAutoCloseListener(OnAutoCloseListener listener) {
        mListener = listener;
        enableAutoClose();
    }

    private void enableAutoClose() {
        WndManager.nativeGetUserVisibleAutoCloseThresholdAsync(userVisibleAutoCloseThreshold -> {
            setClickable(false);
            setVisibility(GONE);
            // In layout preview the maximum is fixed at 10 instead of the fetched threshold.
            setMax(isInEditMode() ? 10 : userVisibleAutoCloseThreshold);
            setCircleProgress(getMax());

            // Stops a second registration when the listener is set again.
            if (!mCountDownEnabled) {
                mCountDownEnabled = true;
                WndEventsReceiver.registerAutoCloseListener(this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mCountDownEnabled) {
            WndEventsReceiver.unregisterAutoCloseListener(this);
        }

        mListener = null;
    }

    private boolean isParentVisible() {
        boolean isParentVisible = true;

        ViewParent parent = getParent();

        if (parent instanceof View) {
            View parentView = (View) parent;
            isParentVisible = parentView.isShown() && parentView.getTranslationX() == 0 && parentView.getTranslationY() == 0;
        }
        return isParentVisible;
    }

}
