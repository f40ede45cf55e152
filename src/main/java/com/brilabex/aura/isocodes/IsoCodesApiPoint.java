/*
 * Gson model of one route point, mapped to the JSON keys IsoCode, Latitude and Longitude. The
 * class only offers setters for the coordinates and only a getter for the ISO code.
 */
package com.brilabex.aura.isocodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsoCodesApiPoint {

    @Expose
    @SerializedName ("IsoCode")
    private String mIsoCode;

    @Expose
    @SerializedName ("Latitude")
    private float mLatitude;

    @Expose
    @SerializedName ("Longitude")
    private float mLongitude;

    /**
     * Null when the JSON had no IsoCode key, since Gson leaves the field unset.
     */
    public String getIsoCode() {
        return mIsoCode;
    }

    public void setLatitude(float latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(float longitude) {
        mLongitude = longitude;
    }
}
