/*
 * Gson model of the isocode endpoint's reply: a list of ISO code strings and a list of point
 * paths.
 */
package com.brilabex.aura.isocodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsoCodesApiResponse {

    /**
     * Gson leaves a field null when its key is missing from the JSON, so both getters may return
     * null.
     */
    @Expose
    @SerializedName ("Isocodes")
    private List<String> mIsoCodes;

    @Expose
    @SerializedName ("Paths")
    private List<IsoCodesApiPath> mPaths;


    public List<String> getIsoCodes() {
        return mIsoCodes;
    }

    public List<IsoCodesApiPath> getPaths() {
        return mPaths;
    }
}
