package com.brilabex.aura.drive;

import android.support.v4.app.FragmentActivity;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;

import java.util.ArrayList;
import java.util.Map;

/**
 * Drives straight to home or work: the route from one place to the other is computed by car
 * (a progress dialog meanwhile) and navigation starts on it, or the error is shown.
 */
public class HomeWorkDriveUtils {

    public static void computeRoute(final FragmentActivity activity, MapSelection from, MapSelection to, final String source) {
        final RouteNavigateData routeNavigateData = RouteNavigateData.getInstance(activity);
        routeNavigateData.clearRouteWaypoints(activity);
        routeNavigateData.updateRouteNaviData(new MapSelection[] {from, to}, activity);

        final Router router = new Router(routeNavigateData);
        router.showProgressDialog(activity);
        final boolean started = router.computeRoute(1, RouteManager.RouteComputeMode.MODE_CAR, false, new Router.ComputeRouteListenerAdapter() {
            @Override
            public void onComputingFinished(ArrayList<RouteData> routes) {
                router.hideProgressDialog();
                if (!activity.isFinishing()) {
                    router.fillNavigateFragment(Fragments.getBuilder(activity, R.id.layer_base)).replace();
                }
            }

            @Override
            public void onComputingError(String errorMessage) {
                router.hideProgressDialog();
                if (!activity.isFinishing()) {
                    router.showErrorDialog(activity, errorMessage);
                }
            }
        });

        if (!started) {
            router.hideProgressDialog();
            return;
        }

        InfinarioAnalyticsLogger.getInstance(activity).track("Navigate home or work", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", source);
            }
        });
    }
}
