package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

/**
 * Opens the route overview once the menu has closed. Subclasses fix the enabled state and the route
 * type reported to analytics.
 */
abstract class RouteInfoQuickMenuItem extends ActionItem {

    RouteInfoQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "route info";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_routeInfo;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.qm_route_info;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Route info", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", "quick menu");
                attributes.put("route type", getRouteType());
            }
        });
        return 0;
    }

    @Override
    public Runnable getDelayedAction(final Activity activity, QuickMenuView quickMenuView) {
        return new Runnable() {
            @Override
            public void run() {
                RouteSelectionBaseFragment.openRouteOverviewFragment(activity, null);
            }
        };
    }

    protected abstract String getRouteType();
}
