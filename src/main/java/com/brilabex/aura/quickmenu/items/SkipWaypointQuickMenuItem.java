package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.views.QuickMenuView;

/**
 * Skips the next via point of the route. Shown only while the route has one (more than its start
 * and end).
 */
public class SkipWaypointQuickMenuItem extends ActionItem {

    public SkipWaypointQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "skip waypoint";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_skipWaypoint;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.qm_skip_waypoint;
    }

    @Override
    public boolean isVisible() {
        return RouteSummary.nativeGetRouteWayPointsCount() > 2;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        return activity == null ? 1 : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                // Waypoint 0 is the start; the next via point follows it, before the destination.
                RouteNavigateData routeNavigateData = RouteNavigateData.getInstance(activity);
                if (routeNavigateData.getWaypointsCount() > 1) {
                    MapSelection viaPoint = routeNavigateData.getWaypointMapSel(1);
                    RouteSummary.nativeSkipViaPointAsync(viaPoint.getPosition());
                    routeNavigateData.removeWaypoint(1, activity);
                }
            }
        };
    }
}
