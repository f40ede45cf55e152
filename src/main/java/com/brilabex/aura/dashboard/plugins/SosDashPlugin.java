/*
 * A dashboard entry that opens the SOS screen as an overlay. It opens it only when no SosFragment
 * is already present in the dashboard's fragment manager, so repeated taps never stack copies.
 */
package com.brilabex.aura.dashboard.plugins;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.sos.fragment.SosFragment;

public class SosDashPlugin extends DashboardPlugin {

    @Override
    protected int getPluginImage() {
        return R.drawable.kv;
    }

    @Override
    protected int getPluginLabel() {
        return R.string.anui_dashboard_sos;
    }

    @Override
    public void performAction(DashboardFragment f) {
        // A null result means no SOS screen is showing yet.
        SosFragment sosFragment = SosFragment.getSosFragment(f.getFragmentManager());

        // When the screen already exists the tap does nothing.
        if (sosFragment == null) {
            // Replaces whatever is in the overlay layer. It tags the new fragment, adds it to the
            // back stack so Back closes it, registers the dashboard as its callback and fades it
            // in and out.
            Fragments.getBuilder(f.getActivity(), R.id.layer_overlay)
                    .forClass(SosFragment.class)
                    .withTag("fragment_sos_tag")
                    .addToBackStack(true)
                    .setCallback(f)
                    .setAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace();
        }
    }
}
