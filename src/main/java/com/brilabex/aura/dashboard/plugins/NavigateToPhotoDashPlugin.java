/*
 * A dashboard entry with a fixed icon and label that, when tapped, passes the dashboard fragment
 * to NavigateToPhotoHelper.choosePhoto.
 */
package com.brilabex.aura.dashboard.plugins;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.helper.NavigateToPhotoHelper;

public class NavigateToPhotoDashPlugin extends DashboardPlugin {

    @Override
    protected int getPluginImage() {
        return R.drawable.kt;
    }

    @Override
    protected int getPluginLabel() {
        return R.string.anui_dashboard_navigateToPhoto;
    }

    /**
     * Overrides the base class so that this entry reports it does not lock the dashboard.
     */
    @Override
    public boolean shouldLockDashboard() {
        return false;
    }

    @Override
    public void performAction(DashboardFragment fragment) {
        // The fragment is passed on so that the helper can work from the dashboard's own context.
        NavigateToPhotoHelper.choosePhoto(fragment);
    }
}
