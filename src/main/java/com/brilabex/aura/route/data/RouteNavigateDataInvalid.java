/*
 * Stands in for route data that cannot be used. All overrides except getWaypointsList report a
 * non-fatal IllegalStateException to Crashlytics through logException, then do nothing or return a
 * neutral value such as false, -1, 0, null, an empty array, MapSelection.EMPTY or MODE_NONE.
 * Construction also sets a Crashlytics custom key, so later reports show that such an instance was
 * built. Callers still run normally but must cope with the -1 indices and null results it hands
 * back.
 */
package com.brilabex.aura.route.data;

import android.content.Context;

import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;

/**
 * Package-private, so it can be created only from code in com.brilabex.aura.route.data.
 */
class RouteNavigateDataInvalid extends RouteNavigateData {
    RouteNavigateDataInvalid() {
        // Set on every construction, so any crash report sent afterwards carries this flag with
        // the value true.
        CrashlyticsHelper.setCustomKey("Invalid route data created", true);
    }

    @Override
    public void destroy() {
        logException();
    }

    @Override
    public void reset() {
        logException();
    }

    @Override
    public boolean changeStart() {
        logException();
        return false;
    }

    @Override
    public void changeStart(MapSelection mapSelection, Context context) {
        logException();
    }

    @Override
    public boolean isStartFromCurrentLocation() {
        logException();
        return false;
    }

    @Override
    public int insertEmptyWaypoint() {
        logException();
        // -1 means no waypoint was inserted; using it as an index into a list would throw.
        return -1;
    }

    @Override
    public int insertNewWaypoint() {
        logException();
        return -1;
    }

    @Override
    public boolean insertNewWaypoint(int insertAt, MapSelection mapSel, Context context) {
        logException();
        return false;
    }

    @Override
    public int getDestinationWaypointIndex() {
        logException();
        // -1 means there is no destination, which is consistent with the zero waypoint count
        // reported below.
        return -1;
    }

    @Override
    public SearchLocationData getDestinationLocation() {
        logException();
        return null;
    }

    @Override
    public void removeWaypoint(int waypointIndex, Context context) {
        logException();
    }

    @Override
    public void updateRouteNaviData(MapSelection[] mapSelections, Context context) {
        logException();
    }

    @Override
    public int getWaypointsCount() {
        logException();
        // Zero waypoints, so loops bounded by this count run no iterations, matching the empty
        // list from getWaypointsList.
        return 0;
    }

    @Override
    public SearchLocationData getWaypoint(int waypointIndex) {
        logException();
        return null;
    }

    @Override
    protected ArrayList<SearchLocationData> getWaypointsList() {
        // The only override that does not log, so reading the waypoint list adds no Crashlytics
        // report and yields a list with zero elements.
        return new ArrayList<>(0);
    }

    @Override
    public void updateWaypoints(RouteNavigateData routeNaviData, Context context) {
        logException();
    }

    @Override
    public void updateWaypointsArray(ArrayList<SearchLocationData> waypointsArray, Context context) {
        logException();
    }

    @Override
    public void clearRouteWaypoints(Context context) {
        logException();
    }

    @Override
    public MapSelection getWaypointMapSel(int waypointIndex) {
        logException();
        // Returns MapSelection.EMPTY instead of null for any index, including out-of-range ones.
        return MapSelection.EMPTY;
    }

    @Override
    public MapSelection[] getWaypointsNavSel() {
        logException();
        // A zero-length array, so iterating over the result does nothing.
        return new MapSelection[0];
    }

    @Override
    public void registerObserver(SearchInterface observer) {
        logException();
    }

    @Override
    public void unregisterObserver(SearchInterface observer) {
        logException();
    }

    @Override
    public void registerObserver(AvoidsAdapter observer) {
        logException();
    }

    @Override
    public void unregisterObserver(AvoidsAdapter observer) {
        logException();
    }

    @Override
    public boolean isWaypointReady(SearchLocationData waypoint) {
        logException();
        return false;
    }

    @Override
    public int getFirstNonValidWaypointPosition() {
        logException();
        return -1;
    }

    @Override
    public void computeRouteReady() {
        logException();
    }

    @Override
    public boolean isRouteReady() {
        logException();
        return false;
    }

    @Override
    public void onAvoidChanged(int countryIndex, String avoidISO, int type, boolean enabled) {
        logException();
    }

    @Override
    public void setCountryAvoidsArray(RouteAvoidsData[] avoidsArray) {
        logException();
    }

    @Override
    public RouteAvoidsData getCountryAvoids(int avoidsCountryIndex) {
        logException();
        // Null for any index, so callers must check the result before reading avoids from it.
        return null;
    }

    @Override
    public int getCountryAvoidsCount() {
        logException();
        return 0;
    }

    @Override
    public RouteManager.RouteComputeMode getDefaultComputeMode() {
        logException();
        // MODE_NONE is the neutral compute mode here, rather than a real default taken from
        // settings.
        return RouteManager.RouteComputeMode.MODE_NONE;
    }

    private void logException() {
        // A new exception is built on each call, so its stack trace records which override was
        // invoked and from where.
        CrashlyticsHelper.logException("RouteNavigateDataInvalid", "Trying to execute method on invalid route data", new IllegalStateException("RouteNavigateData invalid"), true);
    }
}
