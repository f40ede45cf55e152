package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.BrilabexPoiPagerFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * The engine's own places of the installed maps.
 */
public class BrilabexPoiProvider extends PoiProvider {

    public static final Parcelable.Creator<BrilabexPoiProvider> CREATOR = new Parcelable.Creator<BrilabexPoiProvider>() {
        @Override
        public BrilabexPoiProvider createFromParcel(Parcel source) {
            return new BrilabexPoiProvider();
        }

        @Override
        public BrilabexPoiProvider[] newArray(int size) {
            return new BrilabexPoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return BrilabexPoiPagerFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_offline;
    }
}
