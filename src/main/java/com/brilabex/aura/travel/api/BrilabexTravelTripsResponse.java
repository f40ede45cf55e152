/*
 * Parses a trip-list reply by binding the "trips" array found under the top-level "data" object,
 * then attaching the sibling "server_timestamp" string. The timestamp sits outside "data", so the
 * reflective parse cannot see it and the Deserializer copies it in afterwards through a private
 * setter.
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

public class BrilabexTravelTripsResponse {

    @SerializedName("trips")
    @Expose
    private List<BrilabexTravelTripListItem> mTrips;
    /**
     * Filled only by the Deserializer from the envelope's "server_timestamp", kept as the raw
     * string without parsing.
     */
    private String mServerTimestamp;

    public List<BrilabexTravelTripListItem> getTrips() {
        return mTrips;
    }

    public String getServerTimestamp() {
        return mServerTimestamp;
    }

    /**
     * Private because only the nested Deserializer, which can reach private members, sets it after
     * parsing.
     */
    private void setServerTimestamp(String serverTimestamp) {
        this.mServerTimestamp = serverTimestamp;
    }

    public static class Deserializer implements JsonDeserializer<BrilabexTravelTripsResponse> {

        @Override
        public BrilabexTravelTripsResponse deserialize(JsonElement json, Type typeOfT,
                                                    JsonDeserializationContext context)
                throws JsonParseException {

            JsonObject jsonObject = json.getAsJsonObject();
            // Read before unwrapping, because the parse below sees only the "data" object.
            String serverTimestamp = jsonObject.get("server_timestamp").getAsString();

            JsonObject dataJsonElement = jsonObject.getAsJsonObject("data");

            // A plain Gson avoids recursing into this deserializer and binds "trips" by its
            // serialized name.
            BrilabexTravelTripsResponse response = new Gson().fromJson(dataJsonElement,
                    new TypeToken<BrilabexTravelTripsResponse>() {
                    }.getType());

            response.setServerTimestamp(serverTimestamp);

            return response;
        }
    }
}
