package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;

import java.util.ArrayList;

/**
 * Base of the items that switch between driving and walking: they recompute the route in the
 * other mode and learn its outcome once.
 */
public abstract class NavigateQuickMenuItem extends ActionItem {

    public interface OnFinishListener {
        void finished(boolean success, String message);
    }

    public NavigateQuickMenuItem(Context context) {
        super(context);
    }

    /**
     * The listener hears the outcome of the next route computation only.
     */
    void registerListeners(final OnFinishListener listener) {
        new RouteEventsListenerAdapter() {
            @Override
            public void onRouteComputeFinishedAll(ArrayList<RouteData> routes) {
                unregister();
                listener.finished(true, null);
            }

            @Override
            public void onRouteComputeError(String message) {
                unregister();
                listener.finished(false, message);
            }
        }.register();
    }

    void routeComputeFailed(Activity activity, String message) {
        new Router(RouteNavigateData.getInstance(activity)).showErrorDialog(activity, message);
    }
}
