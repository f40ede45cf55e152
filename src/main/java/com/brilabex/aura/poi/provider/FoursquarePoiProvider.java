package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.FsqPoiPagerFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * Places from Foursquare.
 */
public class FoursquarePoiProvider extends PoiProvider {

    public static final Parcelable.Creator<FoursquarePoiProvider> CREATOR = new Parcelable.Creator<FoursquarePoiProvider>() {
        @Override
        public FoursquarePoiProvider createFromParcel(Parcel source) {
            return new FoursquarePoiProvider();
        }

        @Override
        public FoursquarePoiProvider[] newArray(int size) {
            return new FoursquarePoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return FsqPoiPagerFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_foursquare;
    }
}
