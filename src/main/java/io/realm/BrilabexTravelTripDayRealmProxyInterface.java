/*
 * Declares the itinerary list accessor that the trip day proxy implements.
 */
package io.realm;

public interface BrilabexTravelTripDayRealmProxyInterface {
    public RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem> realmGet$mItinerary();
}
