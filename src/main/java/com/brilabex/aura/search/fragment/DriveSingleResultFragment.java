/*
 * Plain single-result screen: the base layout and a directions button whose action is driving to
 * the shown selection.
 */
package com.brilabex.aura.search.fragment;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.detail.PoiDetailActions;

/**
 * This Fragment shows single FTS result item
 *
 */
public class DriveSingleResultFragment extends AbstractSingleResultFragment {

	@Override
	protected int getFragmentLayoutRes() {
		return R.layout.fragment_full_text_search_result_base;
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
