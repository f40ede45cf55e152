/*
 * Defines the abstract contract for editing a route's start, waypoints and destination, its
 * compute mode and per-country avoid settings, plus observer hooks for a search interface and an
 * avoids adapter. Callers get an instance through getInstance, which reads it from the hosting
 * activity, or newInstance, which builds a RouteNavigateDataImpl. Subclasses share the
 * clear-after-cancel flag and the avoid fields kept here.
 */
package com.brilabex.aura.route.data;

import android.app.Activity;
import android.content.Context;

import com.tormedex.gpsoffline.activity.CoreListenersActivity;
import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.overview.AvoidsAdapter;
import com.brilabex.aura.search.model.data.SearchLocationData;

import java.util.ArrayList;

public abstract class RouteNavigateData {

    /**
     * Defaults to true and is changed only through setClearAfterCancel within this class;
     * package-private so same-package subclasses can read it.
     */
    boolean mClearAfterCancel = true;

    /**
     * Avoid state left to subclasses; the base class neither reads nor writes these four fields.
     */
    protected boolean mAvoidFlag;
    protected int mAvoidFlagIndex;
    protected String mAvoidCountryISO;
    protected int mAvoidCountryIndex;

    public static RouteNavigateData newInstance() {
        return new RouteNavigateDataImpl();
    }

    /**
     * Uses the activity's route data only when the activity is a CoreListenersActivity and
     * getRouteData returns non-null; otherwise a fresh RouteNavigateDataInvalid is returned, so
     * the result is never null but fallback calls do not share state.
     */
    public static RouteNavigateData getInstance(Activity activity) {
        RouteNavigateData routeNavigateData = null;
        if (activity instanceof CoreListenersActivity) {
            routeNavigateData = ((CoreListenersActivity) activity).getRouteData();
        }
        return routeNavigateData == null ?
                new RouteNavigateDataInvalid() :
                routeNavigateData;
    }

    public abstract void changeStart(MapSelection navSel, Context ctx);

    public abstract boolean changeStart();

    protected abstract ArrayList<SearchLocationData> getWaypointsList();

    public abstract SearchLocationData getDestinationLocation();

    public abstract SearchLocationData getWaypoint(int position);

    public abstract MapSelection getWaypointMapSel(int position);

    public abstract int getWaypointsCount();

    public abstract RouteAvoidsData getCountryAvoids(int position);

    public abstract MapSelection[] getWaypointsNavSel();

    public abstract void updateWaypoints(RouteNavigateData routeNavigateData, Context ctx);

    public abstract boolean insertNewWaypoint(int position, MapSelection mapSel, Context ctx);

    public abstract int insertNewWaypoint();

    public abstract boolean isWaypointReady(SearchLocationData waypoint);

    public abstract boolean isStartFromCurrentLocation();

    public abstract int getFirstNonValidWaypointPosition();

    public abstract int getDestinationWaypointIndex();

    public abstract void updateWaypointsArray(ArrayList<SearchLocationData> waypoints, Context ctx);

    public abstract RouteManager.RouteComputeMode getDefaultComputeMode();

    public abstract void updateRouteNaviData(MapSelection[] destSel, Context ctx);

    public abstract void clearRouteWaypoints(Context ctx);

    public abstract boolean isRouteReady();

    public abstract void computeRouteReady();

    /**
     * Passes a null Context, so every removeWaypoint(int, Context) implementation must accept
     * null.
     */
    void removeWaypoint(int position) {
        removeWaypoint(position, null);
    }

    public abstract void removeWaypoint(int position, Context ctx);

    public abstract int getCountryAvoidsCount();

    public abstract void onAvoidChanged(int index1, String iso1, int index2, boolean isAvoid);

    public abstract void setCountryAvoidsArray(RouteAvoidsData[] routeAvoidsData);

    /**
     * Overloads are picked at compile time by the argument's static type.
     */
    public abstract void registerObserver(SearchInterface searchInterface);

    public abstract void unregisterObserver(SearchInterface searchInterface);

    public abstract void registerObserver(AvoidsAdapter avoidsAdapter);

    public abstract void unregisterObserver(AvoidsAdapter avoidsAdapter);

    public abstract void reset();

    public abstract void destroy();

    public abstract int insertEmptyWaypoint();

    /**
     * Sentinel -1, which lies outside any zero-based position.
     */
    static final int POSITION_INVALID = -1;

    /**
     * The parameter shadows the field, hence the explicit this.
     */
    public void setClearAfterCancel(boolean mClearAfterCancel) {
        this.mClearAfterCancel = mClearAfterCancel;
    }
}
