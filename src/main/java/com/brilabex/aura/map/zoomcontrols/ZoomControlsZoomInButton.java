/*
 * Zoom-in button for the map. Pressing logs an analytics event, stores a target distance of one
 * third of the current view distance in the inherited mNextStepDistance, and starts a continuous
 * native zoom. Releasing stops that zoom and, unless augmented reality is on, jumps to the stored
 * target if the zoom has not yet reached it, so even a short tap gives one full step.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ZoomMenuInfinarioProvider;
import com.brilabex.aura.map.MapControlsManager;

public class ZoomControlsZoomInButton extends ZoomControlsBaseButton {

    public ZoomControlsZoomInButton(Context context) {
        super(context);
    }

    public ZoomControlsZoomInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomControlsZoomInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.mm;
    }

    @Override
    void onActionDown() {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Zoom menu actions", new ZoomMenuInfinarioProvider(getContext(), "zoom in"));
        // Example: at a view distance of 900 the target is 300, a threefold step closer.
        mNextStepDistance = MapControlsManager.nativeGetViewDistance() / 3;
        MapControlsManager.nativeZoomInAsync();
        super.onActionDown();
    }

    @Override
    void onActionUpOrCancel() {
        MapControlsManager.nativeZoomStop();
        if (!MapControlsManager.nativeIsAugmentedRealityEnabled()) {
            float actualDistance = MapControlsManager.nativeGetViewDistance();
            // A larger distance means the zoom stopped short, e.g. 450 against a 300 target, so
            // the view jumps to 300; if a long press already went below the target, the deeper
            // zoom is kept.
            if (actualDistance > mNextStepDistance) {
                MapControlsManager.nativeSetZoomDistanceAsync(mNextStepDistance);
            }
        }
    }
}
