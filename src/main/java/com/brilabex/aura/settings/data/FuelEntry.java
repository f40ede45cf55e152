/*
 * Pairs a fuel type code with its display name, which is looked up from the code once, when the
 * entry is built, and then kept unchanged.
 */
package com.brilabex.aura.settings.data;

import android.content.Context;

import com.brilabex.aura.poi.fuelprices.FuelInfo;

public class FuelEntry {
    private String mName;

    private int mFuelType;

    public FuelEntry(Context context, int internalCode) {
        mName = FuelInfo.getTypeName(context, internalCode);
        mFuelType = internalCode;
    }

    public String getFuelName() {
        return mName;
    }

    public int getFuelType() {
        return mFuelType;
    }
}
