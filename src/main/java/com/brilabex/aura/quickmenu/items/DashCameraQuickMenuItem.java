/*
 * Quick menu entry that opens the dash camera overlay, or calls openMyBrilabex instead when no
 * dash cam license exists. doAction only checks for an activity, and the real work runs in the
 * delayed runnable. It rechecks the lock, refuses with a toast while augmented reality navigation
 * is on, and otherwise either adds a new overlay fragment or maximizes the one already found by
 * tag.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

public class DashCameraQuickMenuItem extends UnbundledQuickMenuItem {

    public DashCameraQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "dashcam";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_dashboard_blackbox;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ky;
    }

    @Override
    public boolean isLocked() {
        // Locked whenever the license manager reports no dash cam license.
        return !LicenseManager.hasDashCamLicense();
    }

    @Override
    public boolean isLockable() {
        // Uses the lockable layout only if the inherited mHideMonetization is false and the item
        // is locked.
        return !mHideMonetization && isLocked();
    }

    @Override
    String myBrilabexId() {
        return "dashcam";
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        // Returns 1 without an activity and 0 otherwise; nothing else happens here.
        return activity == null ? 1 : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, final QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // The lock is read when the runnable runs, not when it is created, so a
                    // license gained in between opens the camera.
                    if (isLocked()) {
                        openMyBrilabex();
                    } else {
                        // While augmented reality navigation is on, only a long toast is shown and
                        // no fragment is touched.
                        if (MapControlsManager.nativeIsAugmentedRealityEnabled()) {
                            SToast.makeText(activity, R.string.anui_realViewNavigation_stopRealViewNavigation, Toast.LENGTH_LONG).show();
                        } else {
                            // Looking up the same tag used when adding keeps a second dash cam
                            // fragment from being stacked on the first.
                            BlackBoxFragment bbFragment = (BlackBoxFragment) Fragments.findFragmentByTag(activity, "fragment_black_box_tag");
                            if (bbFragment == null) {
                                // The turned-on event is tracked only when a new fragment is
                                // created, not when an existing one is maximized.
                                InfinarioAnalyticsLogger.getInstance(activity).track("Dashcam", new SimpleRouteInfoInfinarioProvider() {
                                    @Override
                                    public void fillAttributes(Map<String, Object> attributes) {
                                        super.fillAttributes(attributes);
                                        attributes.put("action", "turned on");
                                    }
                                });
                                Fragments.getBuilder(activity, R.id.layer_top_overlay)
                                    .forClass(BlackBoxFragment.class)
                                    .withTag("fragment_black_box_tag")
                                    .addToBackStack(false)
                                    .add();
                            } else {
                                bbFragment.maximize();
                            }
                        }
                    }
                }
            }
        };
    }
}
