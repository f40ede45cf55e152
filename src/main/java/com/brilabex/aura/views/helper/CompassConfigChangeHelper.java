/*
 * After a configuration change, reapplies the compass view's top and right margins from dimension
 * resources, keeping its left margin and setting the bottom margin to zero.
 */
package com.brilabex.aura.views.helper;

import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import android.view.View;

public class CompassConfigChangeHelper {

    private final View mCompassView;

    public CompassConfigChangeHelper(View compassView) {
        mCompassView = compassView;
    }

    public void onConfigurationChanged() {
        // A null view makes the call a no-op; otherwise its layout params must be
        // CoordinatorLayout.LayoutParams, or the cast throws ClassCastException.
        if (mCompassView != null) {
            Resources resources = mCompassView.getResources();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mCompassView.getLayoutParams();
            params.setMargins(params.leftMargin,
                    resources.getDimensionPixelSize(R.dimen.right_icon),
                    resources.getDimensionPixelSize(R.dimen.right_side),
                    0);
        }
    }
}
