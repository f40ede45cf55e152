/*
 * Single-result screen with two buttons: the main one starts directions to the place, and a second
 * adds it as a waypoint. This is the same as the multiple-results variant except that it also
 * records an analytics event.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.views.PoiDetailDoubleButtonView;
import com.brilabex.aura.views.PoiDetailView;

public class TravelViaSingleResultFragment extends DoubleButtonSingleResultFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast relies on the travel-via layout holding a PoiDetailDoubleButtonView, and fails
        // with ClassCastException otherwise.
        PoiDetailDoubleButtonView poiDetailTravelViaView = (PoiDetailDoubleButtonView)mPoiDetailView;
        poiDetailTravelViaView.setTravelViaListener(new PoiDetailView.OnButtonClickedListener() {
            @Override
            public void onClicked(MapSelection mapSelection) {
                performActionOnSelection(mapSelection, PoiDetailActions.ACTION_TRAVEL_VIA);
                // The event is tracked only after the action has been started, and only for this
                // second button.
                mPoiDetailAnalyticsTracker.trackAction("add waypoint");
            }
        });
    }

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_result_travel_via;
    }

    @Override
    protected int getButtonIconRes() {
        return R.drawable.ll;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.anui_poiDetail_directionHere;
    }

    @Override
    protected PoiDetailActions getButtonAction() {
        return PoiDetailActions.ACTION_DRIVE_TO;
    }
}
