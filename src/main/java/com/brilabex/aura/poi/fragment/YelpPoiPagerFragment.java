package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.PoiAdapter;
import com.brilabex.aura.poi.adapter.YelpPoiAdapter;
import com.brilabex.aura.search.data.SearchManager;

public class YelpPoiPagerFragment extends PoiPagerFragment {

    @Override
    public int getSearchType() {
        return SearchManager.SEARCH_YELP;
    }

    @Override
    public PoiAdapter initAdapter() {
        return new YelpPoiAdapter(getActivity(), mSearchRef, mCallback.getSelectedLanguage(), mListener);
    }

    @Override
    protected boolean isOnline() {
        return true;
    }
}
