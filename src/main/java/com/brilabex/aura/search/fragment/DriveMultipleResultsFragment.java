/*
 * Fills the multiple-results parent's hooks with the drive layout and a directions button.
 * Choosing that button starts driving to the selection.
 */
package com.brilabex.aura.search.fragment;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.detail.PoiDetailActions;

/**
 * This Fragment shows list of FTS results
 *
 */
public class DriveMultipleResultsFragment extends AbstractMultipleResultsFragment {

	@Override
	protected int getFragmentLayoutRes() {
		return R.layout.fragment_full_text_search_results_drive;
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
