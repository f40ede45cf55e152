/*
 * Zoom-out button for the map, the mirror of the zoom-in button. Pressing logs an analytics event,
 * stores a target of three times the current view distance in the inherited mNextStepDistance, and
 * starts a continuous native zoom out. Releasing stops the zoom and, unless augmented reality is
 * on, jumps to the target if the view is still nearer than it, so a short tap still moves one full
 * step.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.map.MapControlsManager;

public class ZoomControlsZoomOutButton extends ZoomControlsBaseButton {

    public ZoomControlsZoomOutButton(Context context) {
        super(context);
    }

    public ZoomControlsZoomOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomControlsZoomOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.m8;
    }

    @Override
    void onActionDown() {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Zoom menu actions", new ZoomMenuInfinarioProvider(getContext(), "zoom out"));
        // Example: at a view distance of 300 the target is 900.
        mNextStepDistance = MapControlsManager.nativeGetViewDistance() * 3;
        MapControlsManager.nativeZoomOutAsync();
        super.onActionDown();
    }

    @Override
    void onActionUpOrCancel() {
        MapControlsManager.nativeZoomStop();
        if (!MapControlsManager.nativeIsAugmentedRealityEnabled()) {
            float actualDistance = MapControlsManager.nativeGetViewDistance();
            // A smaller distance means the zoom stopped short, e.g. 600 against a 900 target, so
            // the view jumps to 900; a long press that already passed the target keeps its farther
            // view.
            if (actualDistance < mNextStepDistance) {
                MapControlsManager.nativeSetZoomDistanceAsync(mNextStepDistance);
            }
        }
    }
}
