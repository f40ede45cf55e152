package com.brilabex.aura.dashboard.plugins;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;

/**
 * Dashboard tile of the travel app: it opens the travel app's teaser dialog.
 */
public class TripomaticDashPlugin extends DashboardPlugin {

    @Override
    protected int getPluginImage() {
        return R.drawable.p1;
    }

    @Override
    protected int getPluginLabel() {
        return R.string.anui_dashboard_tripomatic;
    }

    @Override
    public boolean shouldLockDashboard() {
        return false;
    }

    @Override
    public void performAction(DashboardFragment fragment) {
        TripomaticDialogFragment.newInstance().show(fragment.getFragmentManager(), "tripomatic_dialog");
    }
}
