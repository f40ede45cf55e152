package com.brilabex.aura.route.data;

import android.content.Context;

import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The route the user is putting together: waypoint 0 is the start (empty while the route starts
 * from the current position), then the via points, the last one being the destination. It also
 * holds the countries of the computed route and which of them the route avoids.
 */
class RouteNavigateDataImpl extends RouteNavigateData implements RouteCancelListener {

    private final ArrayList<SearchLocationData> mWaypoints = new ArrayList<>();
    private final List<RouteAvoidsData> mCountryAvoids = new ArrayList<>();
    private final List<SearchInterface> mSearchObservers = new CopyOnWriteArrayList<>();
    private final List<AvoidsAdapter> mAvoidsObservers = new CopyOnWriteArrayList<>();
    private boolean mStartFromCurrentLocation = true;
    private boolean mRouteReady;

    RouteNavigateDataImpl() {
        mWaypoints.add(new SearchLocationData());
        MapEventsReceiver.registerRouteCancelListener(this);
    }

    @Override
    public void onRouteCanceled(Boolean tapOnMapPin) {
        if (mClearAfterCancel) {
            clearRouteWaypoints(null);
        }
    }

    @Override
    public void changeStart(MapSelection navSel, Context ctx) {
        mWaypoints.set(0, fromSelection(navSel, ctx));
        mStartFromCurrentLocation = false;
        computeRouteReady();
    }

    /**
     * Goes back to starting from the current position; false when it already did.
     */
    @Override
    public boolean changeStart() {
        if (mStartFromCurrentLocation) {
            return false;
        }
        mWaypoints.set(0, new SearchLocationData());
        mStartFromCurrentLocation = true;
        computeRouteReady();
        return true;
    }

    @Override
    protected ArrayList<SearchLocationData> getWaypointsList() {
        return mWaypoints;
    }

    @Override
    public SearchLocationData getDestinationLocation() {
        return getWaypointsCount() > 0 ? mWaypoints.get(getDestinationWaypointIndex()) : null;
    }

    @Override
    public SearchLocationData getWaypoint(int position) {
        return position >= 0 && position < mWaypoints.size() ? mWaypoints.get(position) : null;
    }

    @Override
    public MapSelection getWaypointMapSel(int position) {
        MapSelection mapSel = null;
        if (position == 0 && mStartFromCurrentLocation) {
            mapSel = MapSelection.createSelectionFromPosition(PositionInfo.nativeGetVehiclePosition(true));
        } else {
            SearchLocationData waypoint = getWaypoint(position);
            ListItem item = waypoint != null ? waypoint.getCurrentItem() : null;
            if (item != null) {
                mapSel = item.getMapSel();
            }
        }
        return mapSel != null ? mapSel : MapSelection.EMPTY;
    }

    /**
     * The waypoints after the start.
     */
    @Override
    public int getWaypointsCount() {
        return mWaypoints.size() - 1;
    }

    /**
     * One selection per waypoint, the start included (the vehicle position, valid or not, when it
     * is the current position); null for a waypoint that is not filled in.
     */
    @Override
    public MapSelection[] getWaypointsNavSel() {
        MapSelection[] result = new MapSelection[mWaypoints.size()];
        for (int i = 0; i < result.length; i++) {
            MapSelection mapSel = getWaypointMapSel(i);
            result[i] = mapSel.getPosition().isValid() || (i == 0 && mStartFromCurrentLocation) ? mapSel : null;
        }
        return result;
    }

    @Override
    public void updateWaypoints(RouteNavigateData routeNavigateData, Context ctx) {
        updateWaypointsArray(new ArrayList<>(routeNavigateData.getWaypointsList()), ctx);
        mStartFromCurrentLocation = routeNavigateData.isStartFromCurrentLocation();
        computeRouteReady();
    }

    @Override
    public boolean insertNewWaypoint(int position, MapSelection mapSel, Context ctx) {
        if (position < 1 || position > mWaypoints.size() || mapSel == null) {
            return false;
        }
        mWaypoints.add(position, fromSelection(mapSel, ctx));
        computeRouteReady();
        return true;
    }

    /**
     * A new empty via point before the destination, or the destination itself when there is none
     * yet; answers its position.
     */
    @Override
    public int insertNewWaypoint() {
        int position = getWaypointsCount() > 0 ? getDestinationWaypointIndex() : mWaypoints.size();
        mWaypoints.add(position, new SearchLocationData());
        computeRouteReady();
        return position;
    }

    /**
     * A new empty waypoint at the end, which becomes the destination; answers its position.
     */
    @Override
    public int insertEmptyWaypoint() {
        mWaypoints.add(new SearchLocationData());
        computeRouteReady();
        return mWaypoints.size() - 1;
    }

    @Override
    public boolean isWaypointReady(SearchLocationData waypoint) {
        ListItem item = waypoint != null ? waypoint.getCurrentItem() : null;
        return item != null && item.getLongPosition().isValid();
    }

    @Override
    public boolean isStartFromCurrentLocation() {
        return mStartFromCurrentLocation;
    }

    @Override
    public int getFirstNonValidWaypointPosition() {
        for (int i = mStartFromCurrentLocation ? 1 : 0; i < mWaypoints.size(); i++) {
            if (!isWaypointReady(mWaypoints.get(i))) {
                return i;
            }
        }
        return POSITION_INVALID;
    }

    @Override
    public int getDestinationWaypointIndex() {
        return mWaypoints.size() - 1;
    }

    @Override
    public void updateWaypointsArray(ArrayList<SearchLocationData> waypoints, Context ctx) {
        mWaypoints.clear();
        mWaypoints.addAll(waypoints);
        if (mWaypoints.isEmpty()) {
            mWaypoints.add(new SearchLocationData());
        }
        computeRouteReady();
    }

    @Override
    public RouteManager.RouteComputeMode getDefaultComputeMode() {
        return MapControlsManager.nativeIsPedestrian() ? RouteManager.RouteComputeMode.MODE_PEDESTRIAN
                : RouteManager.RouteComputeMode.MODE_CAR;
    }

    /**
     * Replaces the route by the selections: the first one is the start, the others follow it.
     */
    @Override
    public void updateRouteNaviData(MapSelection[] destSel, Context ctx) {
        mWaypoints.clear();
        for (MapSelection mapSel : destSel) {
            mWaypoints.add(fromSelection(mapSel, ctx));
        }
        if (mWaypoints.isEmpty()) {
            mWaypoints.add(new SearchLocationData());
        }
        mStartFromCurrentLocation = destSel.length == 0;
        computeRouteReady();
    }

    @Override
    public void clearRouteWaypoints(Context ctx) {
        mWaypoints.clear();
        mWaypoints.add(new SearchLocationData());
        mStartFromCurrentLocation = true;
        mCountryAvoids.clear();
        mAvoidFlag = false;
        mAvoidCountryISO = null;
        computeRouteReady();
        notifyAvoidsObservers();
    }

    @Override
    public boolean isRouteReady() {
        return mRouteReady;
    }

    /**
     * Ready when there is a destination and every waypoint is filled in.
     */
    @Override
    public void computeRouteReady() {
        mRouteReady = getWaypointsCount() > 0 && getFirstNonValidWaypointPosition() == POSITION_INVALID;
        for (SearchInterface observer : mSearchObservers) {
            observer.setRouteReady(mRouteReady);
        }
    }

    /**
     * The start can't be removed; removing it starts from the current position again.
     */
    @Override
    public void removeWaypoint(int position, Context ctx) {
        if (position == 0) {
            changeStart();
        } else if (position > 0 && position < mWaypoints.size()) {
            mWaypoints.remove(position);
            computeRouteReady();
        }
    }

    @Override
    public int getCountryAvoidsCount() {
        return mCountryAvoids.size();
    }

    @Override
    public RouteAvoidsData getCountryAvoids(int position) {
        return position >= 0 && position < mCountryAvoids.size() ? mCountryAvoids.get(position) : null;
    }

    /**
     * A country avoided or allowed again: the engine avoids it on the next computation.
     *
     * @param enabled false when the route is to avoid the country
     */
    @Override
    public void onAvoidChanged(int countryIndex, String iso, int type, boolean enabled) {
        mAvoidFlag = !enabled;
        mAvoidFlagIndex = type;
        mAvoidCountryISO = iso;
        mAvoidCountryIndex = countryIndex;

        for (RouteAvoidsData avoidsData : mCountryAvoids) {
            if (avoidsData.getCountryIndex() == countryIndex) {
                avoidsData.setAvoided(!enabled);
            }
        }
        RouteManager.nativeAvoidCountryAsync(iso, !enabled);
        notifyAvoidsObservers();
    }

    @Override
    public void setCountryAvoidsArray(RouteAvoidsData[] routeAvoidsData) {
        mCountryAvoids.clear();
        if (routeAvoidsData != null) {
            mCountryAvoids.addAll(Arrays.asList(routeAvoidsData));
        }
        notifyAvoidsObservers();
    }

    @Override
    public void registerObserver(SearchInterface searchInterface) {
        if (!mSearchObservers.contains(searchInterface)) {
            mSearchObservers.add(searchInterface);
        }
    }

    @Override
    public void unregisterObserver(SearchInterface searchInterface) {
        mSearchObservers.remove(searchInterface);
    }

    @Override
    public void registerObserver(AvoidsAdapter avoidsAdapter) {
        if (!mAvoidsObservers.contains(avoidsAdapter)) {
            mAvoidsObservers.add(avoidsAdapter);
        }
    }

    @Override
    public void unregisterObserver(AvoidsAdapter avoidsAdapter) {
        mAvoidsObservers.remove(avoidsAdapter);
    }

    @Override
    public void reset() {
        clearRouteWaypoints(null);
        mClearAfterCancel = true;
    }

    @Override
    public void destroy() {
        MapEventsReceiver.unregisterRouteCancelListener(this);
        mSearchObservers.clear();
        mAvoidsObservers.clear();
    }

    private void notifyAvoidsObservers() {
        for (AvoidsAdapter observer : mAvoidsObservers) {
            observer.notifyDataSetChanged();
        }
    }

    /**
     * A waypoint filled in with the selection, as if the address search had ended on it.
     */
    private static SearchLocationData fromSelection(MapSelection mapSel, Context ctx) {
        SearchLocationData waypoint = new SearchLocationData();
        if (mapSel != null) {
            String name = ctx != null ? PositionInfo.nativeGetPositionString(ctx, mapSel.getPosition()) : mapSel.toString();
            while (waypoint.getCurrentSubtype() < SearchManager.SEARCH_DONE) {
                waypoint.shiftToNextSubtype();
            }
            waypoint.setSelectedItem(new SearchItem(name, null, 0L, mapSel));
        }
        return waypoint;
    }
}
