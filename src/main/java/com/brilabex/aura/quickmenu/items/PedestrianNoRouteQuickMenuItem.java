package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

/**
 * Leaves driving without a route for the walking map, once the menu has closed.
 */
public class PedestrianNoRouteQuickMenuItem extends NavigateQuickMenuItem {

    public PedestrianNoRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "switch to walking";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_pedestrianMode;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.qm_pedestrian;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Switch to walking", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                attributes.put("source", "quickmenu");
            }
        });
        return 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                Fragments.getBuilder(activity, R.id.layer_base)
                        .forClass(MapFragment.class)
                        .withTag("fragment_walk_map")
                        .replace();
            }
        };
    }
}
