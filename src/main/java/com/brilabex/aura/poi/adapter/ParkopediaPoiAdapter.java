package com.brilabex.aura.poi.adapter;

import android.content.Context;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;

/**
 * Parkopedia's car parks, with their address, price and distance: the rows and badges of the
 * fuel-price places (which already use the Parkopedia badge layouts).
 */
public class ParkopediaPoiAdapter extends FuelPricesPoiAdapter {

    public ParkopediaPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }
}
