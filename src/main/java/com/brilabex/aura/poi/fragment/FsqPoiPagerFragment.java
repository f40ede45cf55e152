/*
 * Configures the POI pager for search type 14 with an FsqPoiAdapter over the inherited search
 * reference, selected language and listener, and reports itself online.
 */
package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.FsqPoiAdapter;
import com.brilabex.aura.poi.adapter.PoiAdapter;

public class FsqPoiPagerFragment extends PoiPagerFragment {

    @Override
    public int getSearchType() {
        return 14;
    }


    @Override
    public PoiAdapter initAdapter() {
        return new FsqPoiAdapter(getActivity(), mSearchRef, mCallback.getSelectedLanguage(), mListener);
    }

    @Override
    protected boolean isOnline()
    {
        return true;
    }
}
