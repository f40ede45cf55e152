/*
 * Plugs a FuelPricesPoiAdapter and search type 20 into the POI pager, passing the inherited search
 * state and language, and marks results as online.
 */
package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.FuelPricesPoiAdapter;
import com.brilabex.aura.poi.adapter.PoiAdapter;

public class FuelPricesPoiPagerFragment extends PoiPagerFragment{

	@Override
	public int getSearchType()
	{
		return 20;
	}

	@Override
	public PoiAdapter initAdapter()
	{
		return new FuelPricesPoiAdapter(getActivity(), mSearchRef, mCallback.getSelectedLanguage(), mListener);
	}

	@Override
	protected boolean isOnline()
	{
		return true;
	}
}
