package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.ParkopediaPoiPagerFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * Parking from Parkopedia.
 */
public class ParkopediaPoiProvider extends PoiProvider {

    public static final Parcelable.Creator<ParkopediaPoiProvider> CREATOR = new Parcelable.Creator<ParkopediaPoiProvider>() {
        @Override
        public ParkopediaPoiProvider createFromParcel(Parcel source) {
            return new ParkopediaPoiProvider();
        }

        @Override
        public ParkopediaPoiProvider[] newArray(int size) {
            return new ParkopediaPoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return ParkopediaPoiPagerFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_parkopedia;
    }
}
