/*
 * Tracks zoom in, zoom out and move gestures at most once each while the user is browsing the map,
 * that is, while no driving is in progress. onTrackStart and onTrackStop register and unregister
 * this object with MapEventsReceiver for driving start, route cancel and route finish callbacks,
 * which switch the browsing flag off and back on. Each tracked event gets the parent's route
 * attributes plus GPS access and connectivity, read at the moment the event is filled.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.interfaces.DrivingStartedListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapBrowsingInfinarioProvider extends SimpleRouteInfoInfinarioProvider implements DrivingStartedListener, RouteCancelListener, RouteFinishListener {

    private final Context mContext;
    private final AtomicBoolean mIsInBrowsing;
    private final AtomicBoolean mIsZoomInLocked;
    private final AtomicBoolean mIsZoomOutLocked;
    private final AtomicBoolean mIsMapMoveLocked;

    public MapBrowsingInfinarioProvider(Context context) {
        mContext = context;
        // Browsing starts as true, so gestures are tracked before any driving callback arrives.
        mIsInBrowsing = new AtomicBoolean(true);

        // No code in this class resets these locks, so each gesture is tracked at most once per
        // provider instance, even across several browsing periods.
        mIsZoomInLocked = new AtomicBoolean(false);
        mIsZoomOutLocked = new AtomicBoolean(false);
        mIsMapMoveLocked = new AtomicBoolean(false);
    }

    public void onTrackStart() {
        MapEventsReceiver.registerDrivingStartedListener(this);
        MapEventsReceiver.registerRouteCancelListener(this);
        MapEventsReceiver.registerRouteFinishListener(this);
    }

    /**
     * Removes the same three listeners that onTrackStart added.
     */
    public void onTrackStop() {
        MapEventsReceiver.unregisterDrivingStartedListener(this);
        MapEventsReceiver.unregisterRouteCancelListener(this);
        MapEventsReceiver.unregisterRouteFinishListener(this);
    }

    // each event is tracked only once while browsing the map
    public synchronized void trackEvent(String eventName) {
        // Unknown event names, and any gesture made while not browsing, pass through without
        // tracking.
        if (mIsInBrowsing.get()) {
            switch (eventName) {
                case "Zoom in":
                    // compareAndSet flips the lock only on the first call, so a second "Zoom in"
                    // finds it already true and sends nothing.
                    if (mIsZoomInLocked.compareAndSet(false, true)) {
                        InfinarioAnalyticsLogger.getInstance(mContext).track(eventName, this);
                    }
                    break;
                case "Zoom out":
                    if (mIsZoomOutLocked.compareAndSet(false, true)) {
                        InfinarioAnalyticsLogger.getInstance(mContext).track(eventName, this);
                    }
                    break;
                case "Move":
                    if (mIsMapMoveLocked.compareAndSet(false, true)) {
                        InfinarioAnalyticsLogger.getInstance(mContext).track(eventName, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        // The parent attributes are put first, so the "connectivity" key below replaces any value
        // the parent stored under it.
        super.fillAttributes(attributesToFill);

        attributesToFill.put("gps access", hasGpsAccess());
        attributesToFill.put("connectivity", TrackerUtils.getConnectivityType(mContext));
    }

    @Override
    public void onDrivingStarted() {
        mIsInBrowsing.set(false);
    }

    @Override
    public void onRouteCanceled(Boolean tapOnMapPin) {
        mIsInBrowsing.set(true);
    }

    @Override
    public void onRouteFinished() {
        mIsInBrowsing.set(true);
    }

    @Override
    public void onRouteFinishedSoft() {
        mIsInBrowsing.set(true);
    }

    private boolean hasGpsAccess() {
        // GPS counts as accessible only when location permission is granted and GPS is enabled.
        return BrilabexHelper.hasLocationPermission(mContext) && BrilabexHelper.isGPSEnabled();
    }
}
