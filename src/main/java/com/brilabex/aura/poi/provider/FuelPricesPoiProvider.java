package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.MergedFuelPricesFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * Petrol stations of the installed maps with their online fuel prices.
 */
public class FuelPricesPoiProvider extends PoiProvider {

    public static final Parcelable.Creator<FuelPricesPoiProvider> CREATOR = new Parcelable.Creator<FuelPricesPoiProvider>() {
        @Override
        public FuelPricesPoiProvider createFromParcel(Parcel source) {
            return new FuelPricesPoiProvider();
        }

        @Override
        public FuelPricesPoiProvider[] newArray(int size) {
            return new FuelPricesPoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return MergedFuelPricesFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_fuel_prices;
    }
}
