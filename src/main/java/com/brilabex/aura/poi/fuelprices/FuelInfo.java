/*
 * Holds one fuel price as supplied: a name, numeric price, currency, a preformatted price string
 * and a fuel type code. It can also turn a type code into a display name. The four type constants
 * are the only codes that map to a localized name; any other value gets a fixed English fallback.
 */
package com.brilabex.aura.poi.fuelprices;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.ResourceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FuelInfo {

    public static final int TYPE_PETROL = 0;
    public static final int TYPE_DIESEL = 1;
    public static final int TYPE_LPG = 2;
    public static final int TYPE_CNG = 3;

    /**
     * SOURCE retention means the marker is only seen by tools that read source and is gone at run
     * time, so nothing checks that a passed int is one of the four codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FuelType {}

    private String mName;
    private float mPrice;
    private String mCurrency;
    private String mFormattedPrice;
    @FuelType
    private final int mType;

    /**
     * Maps a type code to its localized label through ResourceManager.getCoreString. For example,
     * 1 gives the diesel string, while 7 falls to the default branch.
     */
    public static String getTypeName(Context context, @FuelType int type) {
        switch (type) {
            case TYPE_PETROL:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_petrol);
            case TYPE_DIESEL:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_diesel);
            case TYPE_LPG:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_lpg);
            case TYPE_CNG:
                return ResourceManager.getCoreString(context, R.string.anui_settings_fuel_cng);
            default:
                // The fallback is a plain literal, not a resource, so it is never translated.
                return "unknown fuel type";
        }
    }

    /**
     * The arguments are stored as given, with no checks. The formatted price is kept apart from
     * price and currency, so callers display it rather than building text from the float.
     */
    public FuelInfo(String name, float price, String currency, String formattedPrice, @FuelType int type) {
        mName = name;
        mPrice = price;
        mCurrency = currency;
        mFormattedPrice = formattedPrice;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public float getPrice() {
        return mPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    @FuelType
    public int getType() {
        return mType;
    }
}
