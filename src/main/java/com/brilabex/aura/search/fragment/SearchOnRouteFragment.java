package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.model.data.ListItem;

/**
 * The address search while a route exists: the location is searched in a route data of its own,
 * and the one found is added to the route as a waypoint. A "map_selection" argument (a favourite
 * picked while driving) fills the location in at once.
 */
public class SearchOnRouteFragment extends SearchFragment {

    @Override
    protected RouteNavigateData createRouteData() {
        return RouteNavigateData.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MapSelection mapSelection = getArguments() != null ? (MapSelection) getArguments().getParcelable("map_selection") : null;
        if (mapSelection != null) {
            mLocationData.clearAllLocationData(getContext());
            for (ListItem item : PositionInfo.nativeGetPositionSearchEntries(mapSelection)) {
                mLocationData.setSelectedItem(item);
                mLocationData.shiftToNextSubtype();
            }
            mTmpRouteData.computeRouteReady();
        }
    }

    @Override
    protected void onLocationDone() {
        final ListItem item = mLocationData.getCurrentItem();
        final Activity activity = getActivity();
        if (item != null && activity instanceof PoiDetailFragmentResultCallback) {
            ((PoiDetailFragmentResultCallback) activity).onPoiDetailFragmentResult(PoiDetailActions.ACTION_TRAVEL_VIA,
                    item.getMapSel(), "search on route");
        }
        Fragments.clearBackStack(activity, "fragment_search_on_route_tag", true, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTmpRouteData.destroy();
    }
}
