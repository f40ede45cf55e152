/*
 * Sets up the POI pager for search type 18, building a ParkopediaPoiAdapter from the inherited
 * search reference, selected language and listener, and flags it online.
 */
package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.ParkopediaPoiAdapter;
import com.brilabex.aura.poi.adapter.PoiAdapter;

public class ParkopediaPoiPagerFragment extends PoiPagerFragment {

    @Override
    public int getSearchType()
    {
        return 18;
    }

    @Override
    public PoiAdapter initAdapter()
    {
        return new ParkopediaPoiAdapter(getActivity(), mSearchRef, mCallback.getSelectedLanguage(), mListener);
    }

    @Override
    protected boolean isOnline()
    {
        return true;
    }
}
