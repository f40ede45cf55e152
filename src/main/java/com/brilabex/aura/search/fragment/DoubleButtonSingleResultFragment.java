/*
 * Abstract variant that fills every hook with the travel-via layout and a directions button. That
 * button drives to the selection shown.
 */
package com.brilabex.aura.search.fragment;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.detail.PoiDetailActions;

/**
 * This Fragment shows single FTS result item with drive and travel via buttons
 *
 */
public abstract class DoubleButtonSingleResultFragment extends AbstractSingleResultFragment {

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
