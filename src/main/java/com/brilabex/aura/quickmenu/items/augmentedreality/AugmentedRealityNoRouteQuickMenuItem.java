/*
 * Augmented reality quick menu item used when no route exists. A tap only shows a long toast
 * saying a route is needed.
 */
package com.brilabex.aura.quickmenu.items.augmentedreality;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.views.QuickMenuView;

public class AugmentedRealityNoRouteQuickMenuItem extends BaseAugmentedRealityQuickMenuItem {

    public AugmentedRealityNoRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (isLocked()) {
            openStoreListing();
            return 0;
        }

        // Returns 1 after the toast, while the store-listing branch returns 0.
        SToast.makeText(activity, R.string.anui_realViewNavigation_routeNeeded, Toast.LENGTH_LONG).show();
        return 1;
    }
}
