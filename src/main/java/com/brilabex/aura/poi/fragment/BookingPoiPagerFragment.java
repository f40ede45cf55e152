/*
 * Gives the POI pager its search type, an online flag and a BookingPoiAdapter built from the
 * inherited search reference, chosen language and listener.
 */
package com.brilabex.aura.poi.fragment;

import com.brilabex.aura.poi.adapter.BookingPoiAdapter;
import com.brilabex.aura.poi.adapter.PoiAdapter;

public class BookingPoiPagerFragment extends PoiPagerFragment {

    @Override
    public int getSearchType()
    {
        return 19;
    }

    @Override
    public PoiAdapter initAdapter()
    {
        return new BookingPoiAdapter(getActivity(), mSearchRef, mCallback.getSelectedLanguage(), mListener);
    }

    @Override
    protected boolean isOnline()
    {
        return true;
    }
}
