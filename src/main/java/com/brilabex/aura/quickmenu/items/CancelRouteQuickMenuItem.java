/*
 * Quick menu entry for cancelling the current route, shared by drive and walk subclasses that
 * differ only in enabled state and route type label. A tap logs a cancel event tagged with the
 * route type, and the cancellation itself runs later in the delayed action.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

abstract class CancelRouteQuickMenuItem extends ActionItem {

    CancelRouteQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "cancel route";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_cancelRoute;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.h9;
    }

    @Override
    public Pair<Boolean, Integer> finalColor() {
        return new Pair<>(true, R.color.co);
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        // Without an activity nothing is logged and 1 is returned; otherwise the event is logged
        // and 0 returned.
        if (activity == null) {
            return 1;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", "quick menu");
                attributes.put("route type", getRouteType());
            }
        });

        return 0;
    }

    @Override
    public Runnable getDelayedAction(Activity activity, QuickMenuView quickMenuView) {
        // The runnable cancels through the native async call and ignores the activity and menu
        // view it was given.
        return new Runnable() {
            @Override
            public void run() {
                RouteSummary.nativeCancelRouteAsync();
            }
        };
    }

    /**
     * Label sent as the route type attribute of the cancel event.
     */
    protected abstract String getRouteType();
}
