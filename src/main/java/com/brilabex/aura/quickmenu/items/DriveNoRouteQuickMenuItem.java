/*
 * Driving-mode entry for when there is no route: the inherited doAction logs the switch, and the
 * delayed action replaces the base layer with the no-route drive fragment.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.views.QuickMenuView;

public class DriveNoRouteQuickMenuItem extends DriveQuickMenuItem {

    public DriveNoRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        int result = super.doAction(activity, quickMenuView);
        // Keeps the parent's 1 for a missing activity and maps any other code to 0; the parent
        // returns only these two values.
        if (result != 1) {
            result = 0;
        }
        return result;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                // Without an activity the runnable does nothing.
                if (activity != null) {
                    // Uses the same tag as the failure path in DriveWithRouteQuickMenuItem.
                    Fragments.getBuilder(activity, R.id.layer_base)
                        .forClass(DriveNoRouteFragment.class)
                        .withTag("fragment_drive_no_route")
                        .replace();
                }
            }
        };
    }
}
