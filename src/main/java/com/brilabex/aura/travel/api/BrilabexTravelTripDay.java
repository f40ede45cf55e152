package com.brilabex.aura.travel.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.BrilabexTravelTripDayRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One day of a trip: its stops in visiting order.
 */
public class BrilabexTravelTripDay extends RealmObject implements BrilabexTravelTripDayRealmProxyInterface {

    @SerializedName("itinerary")
    @Expose
    private RealmList<BrilabexTravelItineraryItem> mItinerary = new RealmList<>();

    public RealmList<BrilabexTravelItineraryItem> getItinerary() {
        return realmGet$mItinerary();
    }

    @Override
    public RealmList<BrilabexTravelItineraryItem> realmGet$mItinerary() {
        return mItinerary;
    }
}
