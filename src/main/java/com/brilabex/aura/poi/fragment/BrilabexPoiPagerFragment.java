package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.PoiAdapter;
import com.brilabex.aura.search.data.SearchManager;

/**
 * The page of the engine's own places of the group, from the installed maps.
 */
public class BrilabexPoiPagerFragment extends PoiPagerFragment {

    @Override
    public int getSearchType() {
        return SearchManager.SEARCH_POI_GROUP;
    }

    @Override
    public PoiAdapter initAdapter() {
        return new PoiAdapter(getActivity(), mSearchRef, mListener);
    }

    @Override
    protected boolean isOnline() {
        return false;
    }
}
