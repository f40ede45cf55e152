package com.brilabex.aura.travel.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A place of a trip's itinerary, with the ISO code of the country whose map covers it.
 */
public class BrilabexTravelPlace extends RealmObject {

    @SerializedName("name")
    @Expose
    private String mName;

    @SerializedName("iso")
    @Expose
    private String mIso;

    public String getName() {
        return mName;
    }

    public String getIso() {
        return mIso;
    }
}
