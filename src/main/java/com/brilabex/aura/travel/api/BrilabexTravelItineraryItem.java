package com.brilabex.aura.travel.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One stop of a trip day.
 */
public class BrilabexTravelItineraryItem extends RealmObject {

    @SerializedName("place")
    @Expose
    private BrilabexTravelPlace mPlace;

    public BrilabexTravelPlace getPlace() {
        return mPlace;
    }
}
