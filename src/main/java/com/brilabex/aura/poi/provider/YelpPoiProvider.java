package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.YelpPoiPagerFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * Places from Yelp.
 */
public class YelpPoiProvider extends PoiProvider {

    public static final Parcelable.Creator<YelpPoiProvider> CREATOR = new Parcelable.Creator<YelpPoiProvider>() {
        @Override
        public YelpPoiProvider createFromParcel(Parcel source) {
            return new YelpPoiProvider();
        }

        @Override
        public YelpPoiProvider[] newArray(int size) {
            return new YelpPoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return YelpPoiPagerFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_yelp;
    }
}
