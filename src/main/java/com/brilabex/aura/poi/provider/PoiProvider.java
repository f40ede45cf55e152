package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * A source of places for a place group: the engine's own places or one of the online providers.
 * Each gives the page that lists its places and the title of that page's tab.
 */
public abstract class PoiProvider implements Parcelable {

    public abstract Class<? extends PoiPagerFragment> getFragmentClass();

    public abstract int getTitleRes();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
