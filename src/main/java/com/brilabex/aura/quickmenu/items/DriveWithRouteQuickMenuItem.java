/*
 * Driving-mode entry for when a route exists. After the inherited logging it asks the native route
 * manager to recompute in car mode. When the recompute reports back, it puts the drive-with-route
 * fragment on the base layer, or on failure the no-route fragment, and hands the message on.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.QuickMenuView;

public class DriveWithRouteQuickMenuItem extends DriveQuickMenuItem {

    public DriveWithRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
        final int result = super.doAction(activity, quickMenuView);
        if (result != 1) {
            // The listener is registered before the recompute starts, so the finish callback is in
            // place before any result arrives.
            registerListeners(new OnFinishListener() {
                @Override
                public void finished(boolean success, String message) {
                    Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
                    if (success) {
                        builder
                            .forClass(DriveWithRouteFragment.class)
                            .withTag("fragment_navigate_car_tag");
                    } else {
                        builder
                            .forClass(DriveNoRouteFragment.class)
                            .withTag("fragment_drive_no_route");
                        // On failure the no-route screen is still shown and the message is passed
                        // to routeComputeFailed.
                        routeComputeFailed(activity, message);
                    }
                    builder.replace();
                }
            });
            RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
            // Advances the switcher held by mItem, then returns 1, the same code as a missing
            // activity, even though work was started.
            mItem.mQuickMenuSwitcher.switchToNext();
            return 1;
        }
        return result;
    }
}
