/*
 * Quick menu entry that adds the head-up display to the dashboard layer, or calls openMyBrilabex
 * when the native widget manager says the HUD is not allowed. doAction only checks for an
 * activity. The delayed runnable rechecks the lock, logs a turned-on event and adds the HUD
 * fragment.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.dashboard.WidgetManager;
import com.brilabex.aura.hud.HUDFragment;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

public class HudQuickMenuItem extends UnbundledQuickMenuItem {

    public HudQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "hud";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_dashboard_hud;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ls;
    }

    @Override
    public boolean isLocked() {
        // Locked whenever the native side reports the HUD as not allowed.
        return !WidgetManager.nativeIsHudAllowed();
    }

    @Override
    public boolean isLockable() {
        // Uses the lockable layout only when the inherited mHideMonetization is false and the item
        // is locked.
        return !mHideMonetization && isLocked();
    }

    @Override
    String myBrilabexId() {
        return "head-up-display";
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        // Returns 1 without an activity and 0 otherwise.
        return activity == null ? 1 : 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, final QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // Lock state is read when the runnable runs, so it reflects any change made
                    // after the tap.
                    if (isLocked()) {
                        openMyBrilabex();
                    } else {
                        // Unlike the dash camera entry, there is no lookup for an existing
                        // fragment, so each run logs an event and adds a new HUD fragment.
                        InfinarioAnalyticsLogger.getInstance(activity).track("HUD", new SimpleRouteInfoInfinarioProvider() {
                            @Override
                            public void fillAttributes(Map<String, Object> attributes) {
                                super.fillAttributes(attributes);
                                attributes.put("action", "turned on");
                            }
                        });
                        Fragments.getBuilder(activity, R.id.layer_dashboard)
                            .forClass(HUDFragment.class)
                            .withTag("fragment_hud_tag")
                            .addToBackStack(true)
                            .add();
                    }
                }
            }
        };
    }
}
