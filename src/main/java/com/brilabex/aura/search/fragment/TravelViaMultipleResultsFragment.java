/*
 * Multiple-results screen with two buttons per result: the main one starts directions to the
 * place, and a second adds it as a via point on the route. The second listener is attached after
 * the base view is set up.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.views.PoiDetailDoubleButtonView;
import com.brilabex.aura.views.PoiDetailView;

public class TravelViaMultipleResultsFragment extends AbstractMultipleResultsFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mPoiDetailView is read only after the superclass has set up the view. The cast throws
        // ClassCastException if the layout's detail view is not a PoiDetailDoubleButtonView.
        super.onViewCreated(view, savedInstanceState);
        PoiDetailDoubleButtonView poiDetailDoubleButtonView = (PoiDetailDoubleButtonView)mPoiDetailView;
        poiDetailDoubleButtonView.setTravelViaListener(new PoiDetailView.OnButtonClickedListener() {
            @Override
            public void onClicked(MapSelection mapSelection) {
                // The second button runs travel-via on the selection the view passes in, apart
                // from the drive-to action returned by getButtonAction.
                performActionOnSelection(mapSelection, PoiDetailActions.ACTION_TRAVEL_VIA);
            }
        });
    }

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_results_travel_via;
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
        // Main button action. Its label is the direction-here string, not a travel-via one.
        return PoiDetailActions.ACTION_DRIVE_TO;
    }

}
