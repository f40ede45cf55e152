/*
 * Adds the context shared by many events: app version, license type, whether a valid route exists
 * and whether routing is pedestrian or car. The license type comes from
 * LicenceStateInfinarioProvider.getLicenseState, so it follows the same cached fallback; the route
 * facts come from native calls on RouteManager and MapControlsManager.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.utils.Utils;

import java.util.Map;

public class BaseInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final Context mContext;

    public BaseInfinarioProvider(Context context) {
        mContext = context;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("app version", getAppVersion());
        attributesToFill.put("license type", getLicenseType());
        // Stored as the string "yes" or "no" rather than a boolean.
        attributesToFill.put("route", hasRoute());
        attributesToFill.put("route type", getRouteType());
    }

    private int getAppVersion() {
        return Utils.getAppVersion(mContext);
    }

    private String getLicenseType() {
        return LicenceStateInfinarioProvider.getLicenseState(mContext).getState();
    }

    private String getRouteType() {
        return MapControlsManager.nativeIsPedestrian() ? "pedestrian" : "car";
    }

    private String hasRoute() {
        return RouteManager.nativeExistValidRoute() ? "yes" : "no";
    }
}
