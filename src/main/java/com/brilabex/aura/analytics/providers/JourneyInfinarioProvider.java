/*
 * Base provider for route journey events. fillAttributes combines the subclass's status and source
 * with totals read from the native RouteSummary (distance in metres, duration in seconds, waypoint
 * count), plus an optional traffic delay and optional start and destination details. Subclasses
 * implement getStatus, getSource and getStartDestInfo and may override getTraffic, whose default
 * of null leaves the traffic key out. StartDestInfo holds the start and end address fields and
 * copies them into the map under fixed keys.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.TrafficItem;

import java.util.Map;

public abstract class JourneyInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("status", getStatus());
        attributesToFill.put("source", getSource());
        attributesToFill.put("calculated distance (m)", getCalculatedDistance());
        attributesToFill.put("calculated duration (s)", getCalculatedTime());
        attributesToFill.put("route waypoints", getRouteWaypointsCount());

        TrafficItem traffic = getTraffic();
        if (traffic != null) {
            // The delay is divided by 60 before storing, to match the minutes unit in the key
            // name.
            attributesToFill.put("traffic(min)", traffic.getDelay() / 60);
        }

        StartDestInfo startDestInfo = getStartDestInfo();

        // A null StartDestInfo omits every start and end key at once.
        if (startDestInfo != null) {
            startDestInfo.toAttrs(attributesToFill);
        }
    }

    /**
     * Default is no traffic data; override to add the "traffic(min)" attribute.
     */
    protected TrafficItem getTraffic() {
        return null;
    }

    protected abstract String getStatus();

    private int getCalculatedTime() {
        return RouteSummary.nativeGetTotalTime();
    }

    private long getCalculatedDistance() {
        return RouteSummary.nativeGetTotalDistance();
    }

    private int getRouteWaypointsCount() {
        return RouteSummary.nativeGetRouteWayPointsCount();
    }

    protected abstract String getSource();

    protected abstract StartDestInfo getStartDestInfo();



    public static abstract class StartDestInfo {

        private final String mStartPointType;

        private final String mStartCountry;
        private final String mStartCity;
        private final String mStartStreet;
        private final String mStartIso;

        private final String mEndCountry;
        private final String mEndCity;
        private final String mEndStreet;
        private final String mEndIso;

        protected StartDestInfo(// Start
                                        boolean isStartingPointCurrentPosition, String startCountry, String startCity,
                                        String startStreet, String startIso,
                                        // Destination
                                        String endCountry, String endCity, String endStreet, String endIso) {
            // The boolean becomes one of two labels, "current position" or "different position",
            // and the flag itself is not kept.
            mStartPointType = isStartingPointCurrentPosition ? "current position" : "different position";
            mStartCountry = startCountry;
            mStartCity = startCity;
            mStartStreet = startStreet;
            mStartIso = startIso;
            mEndCountry = endCountry;
            mEndCity = endCity;
            mEndStreet = endStreet;
            mEndIso = endIso;
        }

        /**
         * Package-private, so only providers in this package write these keys; each field is put
         * as given, nulls included, with no filtering.
         */
        void toAttrs(Map<String, Object> attrs) {

            //Start
            attrs.put("starting point", mStartPointType);
            attrs.put("start country", mStartCountry);
            attrs.put("start city", mStartCity);
            attrs.put("start street", mStartStreet);
            attrs.put("start iso", mStartIso);

            //Destination
            attrs.put("end country", mEndCountry);
            attrs.put("end city", mEndCity);
            attrs.put("end street", mEndStreet);
            attrs.put("end iso", mEndIso);
        }

    }

}
