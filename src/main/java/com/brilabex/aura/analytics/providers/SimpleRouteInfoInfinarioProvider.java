/*
 * Reports route and driving state by querying native map, route and position code on every call:
 * whether a valid route exists, pedestrian or car mode, and a bucketed speed. The static
 * lock-state helpers are protected so subclasses can log the same value.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;

import java.util.Map;

public class SimpleRouteInfoInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        attributes.put("has route", hasRoute());
        attributes.put("route type", getRouteType());
        attributes.put("speed", getCurrentSpeed());
    }

    private boolean hasRoute() {
        return RouteManager.nativeExistValidRoute();
    }

    private String getRouteType() {
        return MapControlsManager.nativeIsPedestrian() ? "pedestrian" : "car";
    }

    /**
     * lockedStateToString maps 1 to "locked" and 2 to "locked_autorotate"; 0 and any other code,
     * such as 5 or -1, fall through to "unlocked".
     */
    protected static String getLockedState() {
        return lockedStateToString(MapControlsManager.nativeGetVehicleLockedState());
    }

    protected static String lockedStateToString(int lockedState) {
        String result;
        switch (lockedState) {
            case 1: result = "locked"; break;
            case 2: result = "locked_autorotate"; break;
            case 0: default: result = "unlocked";
        }
        return result;
    }

    /**
     * When DemoManager reports that it is not stopped, the fixed label "route preview" is logged
     * in place of a speed bucket.
     */
    private String getCurrentSpeed() {
        return DemoManager.isStopped()
            ? roundCurrentSpeed(PositionInfo.nativeGetCurrentVehicleSpeed())
            : "route preview";
    }

    /**
     * Each bucket includes its lower bound and excludes its upper bound, except the first: 0 or
     * negative gives "0", 4.9 gives "1-5", 5 gives "5-10", 129.9 gives "90-130", and 800 or more
     * gives ">800". NaN fails every comparison and ends in ">800".
     */
    protected String roundCurrentSpeed(double carSpeedKPH) {
        if (carSpeedKPH <= 0.0) {
            return "0";
        } else if (carSpeedKPH < 5) {
            return "1-5";
        } else if (carSpeedKPH < 10) {
            return "5-10";
        } else if (carSpeedKPH < 15) {
            return "10-15";
        } else if (carSpeedKPH < 25) {
            return "15-25";
        } else if (carSpeedKPH < 50) {
            return "25-50";
        } else if (carSpeedKPH < 70) {
            return "50-70";
        } else if (carSpeedKPH < 90) {
            return "70-90";
        } else if (carSpeedKPH < 130) {
            return "90-130";
        } else if (carSpeedKPH < 150) {
            return "130-150";
        } else if (carSpeedKPH < 180) {
            return "150-180";
        } else if (carSpeedKPH < 210) {
            return "180-210";
        } else if (carSpeedKPH < 300) {
            return "210-300";
        } else if (carSpeedKPH < 800) {
            return "300-800";
        } else {
            return ">800";
        }
    }
}
