/*
 * Shared base for the two driving-mode entries, supplying their title, icon, tracking name and a
 * doAction that logs a switch-to-driving event with quickmenu as the source.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

public abstract class DriveQuickMenuItem extends NavigateQuickMenuItem {

    public DriveQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "switch to driving";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_drivingMode;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.h_;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        // No activity means no event and a result of 1; both subclasses treat 1 as the signal to
        // skip their own work.
        if (activity == null) {
            return 1;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Switch to driving", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                attributes.put("source", "quickmenu");
            }
        });

        return 0;
    }
}
