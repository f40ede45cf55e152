/*
 * Augmented reality quick menu item for pedestrian use. A tap only shows a long toast with the
 * pedestrian route-needed message.
 */
package com.brilabex.aura.quickmenu.items.augmentedreality;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.views.QuickMenuView;

public class AugmentedRealityPedestrianWithRouteQuickMenuItem extends BaseAugmentedRealityQuickMenuItem {

    public AugmentedRealityPedestrianWithRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (isLocked()) {
            openStoreListing();
            return 0;
        }

        // Returns 1 after the toast; the store-listing branch returns 0.
        SToast.makeText(activity, R.string.anui_realViewNavigation_routeNeededPedestrian, Toast.LENGTH_LONG).show();
        return 1;
    }
}
