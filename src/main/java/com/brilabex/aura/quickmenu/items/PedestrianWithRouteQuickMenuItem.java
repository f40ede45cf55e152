package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.Map;

/**
 * Switches a car route to walking: the route is recomputed for pedestrians, then the walking
 * screen follows, or the walking map when no route comes out.
 */
public class PedestrianWithRouteQuickMenuItem extends NavigateQuickMenuItem {

    public PedestrianWithRouteQuickMenuItem(Context context) {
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
    public int doAction(final Activity activity, QuickMenuView quickMenuView) {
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

        registerListeners(new OnFinishListener() {
            @Override
            public void finished(boolean success, String message) {
                Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
                if (success) {
                    builder.forClass(WalkWithRouteFragment.class)
                            .withTag("fragment_navigate_walk_tag");
                } else {
                    builder.forClass(MapFragment.class)
                            .withTag("fragment_walk_map");
                    routeComputeFailed(activity, message);
                }
                builder.replace();
            }
        });
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_PEDESTRIAN);
        mItem.mQuickMenuSwitcher.switchToNext();
        return 1;
    }
}
