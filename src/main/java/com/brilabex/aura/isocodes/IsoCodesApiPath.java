/*
 * Gson model for one path in the ISO code response, holding the point list read from the JSON
 * "Path" key.
 */
package com.brilabex.aura.isocodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsoCodesApiPath {

    @Expose
    @SerializedName ("Path")
    private List<IsoCodesApiPoint> mPath;


    public List<IsoCodesApiPoint> getPath() {
        return mPath;
    }
}
