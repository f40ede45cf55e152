package com.brilabex.aura.poi.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.fragment.BookingPoiPagerFragment;
import com.brilabex.aura.poi.fragment.PoiPagerFragment;

/**
 * Accommodation from Booking.com.
 */
public class BookingPoiProvider extends PoiProvider {

    public static final Parcelable.Creator<BookingPoiProvider> CREATOR = new Parcelable.Creator<BookingPoiProvider>() {
        @Override
        public BookingPoiProvider createFromParcel(Parcel source) {
            return new BookingPoiProvider();
        }

        @Override
        public BookingPoiProvider[] newArray(int size) {
            return new BookingPoiProvider[size];
        }
    };

    @Override
    public Class<? extends PoiPagerFragment> getFragmentClass() {
        return BookingPoiPagerFragment.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.anui_places_provider_booking;
    }
}
