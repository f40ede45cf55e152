/*
 * Parses a trip-details reply whose payload sits under a top-level "data" object: the nested
 * Deserializer unwraps that object, binds its "trips" array into detail items, then calls
 * updateDates on each trip so every returned item has its dates prepared before the caller sees
 * it.
 */
package com.brilabex.aura.travel.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BrilabexTravelTripsDetailsResponse {

    @SerializedName("trips")
    @Expose
    private List<BrilabexTravelTripDetail> mTrips;

    public List<BrilabexTravelTripDetail> getTrips() {
        return mTrips;
    }

    public static class Deserializer implements JsonDeserializer<BrilabexTravelTripsDetailsResponse> {

        @Override
        public BrilabexTravelTripsDetailsResponse deserialize(JsonElement json, Type typeOfT,
                                                           JsonDeserializationContext context)
                throws JsonParseException {

            JsonObject dataJsonElement = json.getAsJsonObject().getAsJsonObject("data");

            // A fresh Gson has none of this app's adapters registered, so parsing the same type
            // here binds fields by reflection instead of re-entering this deserializer.
            BrilabexTravelTripsDetailsResponse response = new Gson().fromJson(dataJsonElement,
                    new TypeToken<BrilabexTravelTripsDetailsResponse>() {
                    }.getType());

            List<BrilabexTravelTripDetail> trips = response.getTrips();
            // A payload without "trips" leaves the list null; it is then returned as is, with no
            // dates to update.
            if (trips != null) {
                for (BrilabexTravelTripDetail trip : trips) {
                    trip.updateDates();
                }
            }

            return response;
        }
    }
}
