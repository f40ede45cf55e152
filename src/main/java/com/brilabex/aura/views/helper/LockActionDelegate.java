/*
 * Drives a map-centering button through states -1 unknown, 0 unlocked, 1 locked and 2 locked with
 * auto-rotation. A click logs an analytics event, then asks for the next locked state, which only
 * takes effect once a valid last position and enabled GPS are confirmed. setState updates the
 * icon, may push the state to the native map controls and notifies a listener. Lock and unlock
 * events from the map arrive through UnlockNaviListener and update the state without pushing it
 * back.
 */
package com.brilabex.aura.views.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.feature.gps.LocationHelper;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;

import java.util.Map;

public class LockActionDelegate implements View.OnClickListener, UnlockNaviListener {

    private final ImageButton mImageButton;
    private final LocationHelper mLocationHelper;
    private Drawable mLockedDrawable;
    private Drawable mUnlockedDrawable;
    private Drawable mLockedCompassDrawable;
    private LockActionInterface.OnStateChangedListener mStateChangedListener;
    // -1 unknown, 0 unlocked, 1 locked, 2 locked with auto-rotation
    private int mState = -1;

    /**
     * In edit mode the three drawables stay null, so setButtonDrawable would clear the button
     * image.
     */
    public LockActionDelegate(Context context, ImageButton imageButton, boolean inEditMode) {
        mLocationHelper = new LocationHelper(context);
        imageButton.setOnClickListener(this);
        mImageButton = imageButton;
        if (!inEditMode) {
            mLockedDrawable = UiUtils.getVectorDrawable(context, R.drawable.m3);
            mUnlockedDrawable = UiUtils.getVectorDrawable(context, R.drawable.m2);
            mLockedCompassDrawable = UiUtils.getVectorDrawable(context, R.drawable.m4);
        }
    }

    @Override
    public void onClick(View v) {
        InfinarioAnalyticsLogger.getInstance(v.getContext()).track("Centering icon", new RouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> stringObjectMap) {
                super.fillAttributes(stringObjectMap);
                stringObjectMap.put("locked", lockedStateToString(mState));
            }
        });
        // Clicks only cycle between the locked states: 0 or 2 goes to 1, and 1 goes to 2. Going
        // back to 0 happens only through onUnlockNavi or a direct setState call.
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
            case 2:
                nextLockedState(1);
                break;
            case 1:
                nextLockedState(2);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the new state code after each real change, including changes that come from map
     * events.
     */
    public void setOnStateChangeListener(LockActionInterface.OnStateChangedListener onStateChangeListener) {
        mStateChangedListener = onStateChangeListener;
    }

    /**
     * Pair with detachedFromWindow so that registration with MapEventsReceiver matches the
     * button's window lifecycle.
     */
    public void attachedToWindow() {
        MapEventsReceiver.registerUnlockNaviListener(this);
    }

    public void detachedFromWindow() {
        MapEventsReceiver.unregisterUnlockNaviListener(this);
    }

    /**
     * Runs asynchronously. With a valid last position and GPS on, the state is applied at once.
     * Otherwise the no-GPS prompt is shown, and the state is applied only if it reports GPS as
     * enabled. If it does not, the state stays as it was.
     */
    private void nextLockedState(final int state) {
        PositionInfo.nativeHasLastValidPositionAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result && BrilabexHelper.isGPSEnabled()) {
                    setState(state, true);
                } else {
                    mLocationHelper.showNoGPSComponent(mImageButton, new LocationHelper.GoogleApiClientCallback() {
                        @Override
                        public void isGPSEnabled(boolean enabled) {
                            if (enabled) {
                                setState(state, true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized because async callbacks and map events can both call it. Setting the current
     * state again does nothing. Example: in state 1, a click leads to setState(2, true), which
     * shows the auto-rotate icon, calls nativeLockVehicleAutoRotateAsync and notifies the listener
     * with 2.
     */
    public synchronized void setState(int state, boolean propagate) {
        if (state != mState) {
            mState = state;
            setButtonDrawable();
            // propagate is false for states that come from map events, so a lock already made
            // natively is not sent back to the native side.
            if (propagate) {
                setLocks();
            }
            if (mStateChangedListener != null) {
                mStateChangedListener.onStateChangedListener(mState);
            }
        }
    }

    /**
     * Maps the state to the matching native async call. The unknown state makes no native call and
     * only logs.
     */
    private void setLocks() {
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
                MapControlsManager.nativeUnlockVehicleAsync();
                break;
            case 1:
                MapControlsManager.nativeLockVehicleAsync();
                break;
            case 2:
                MapControlsManager.nativeLockVehicleAutoRotateAsync();
                break;
            default:
                break;
        }
    }

    private void setButtonDrawable() {
        switch (mState) {
            case -1:
                logUnexpectedUnknown();
                break;
            case 0:
                mImageButton.setImageDrawable(mUnlockedDrawable);
                break;
            case 1:
                mImageButton.setImageDrawable(mLockedDrawable);
                break;
            case 2:
                mImageButton.setImageDrawable(mLockedCompassDrawable);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a fresh IllegalStateException to the crash reporter so the unexpected unknown state
     * shows up with a stack trace, and the app keeps running.
     */
    private void logUnexpectedUnknown() {
        CrashlyticsHelper.logException("LockActionDelegate", "unexpected Unknown", new IllegalStateException());
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        // The Boolean is unboxed, so a null argument would throw NullPointerException.
        if (isAutorotate) {
            setState(2, false);
        } else {
            setState(1, false);
        }
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        // The auto-rotate flag is ignored, because every unlock leads to state 0.
        setState(0, false);
    }
}
