package com.brilabex.traffic.signal.database;

import static com.brilabex.traffic.signal.database.LocationSerializer.ACCURACY;
import static com.brilabex.traffic.signal.database.LocationSerializer.ALTITUDE;
import static com.brilabex.traffic.signal.database.LocationSerializer.BEARING;
import static com.brilabex.traffic.signal.database.LocationSerializer.ELAPSED_REALTIME_NANOS;
import static com.brilabex.traffic.signal.database.LocationSerializer.LATITUDE;
import static com.brilabex.traffic.signal.database.LocationSerializer.LONGITUDE;
import static com.brilabex.traffic.signal.database.LocationSerializer.PROVIDER;
import static com.brilabex.traffic.signal.database.LocationSerializer.SPEED;
import static com.brilabex.traffic.signal.database.LocationSerializer.TIME;

import android.location.Location;
import android.os.Build;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a {@link Location} written by {@link LocationSerializer}.
 */
public class LocationDeserializer implements JsonDeserializer<Location> {

    @Override
    public Location deserialize(JsonElement jsonElement, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        if (!jsonElement.isJsonObject()) {
            throw new JsonParseException("Location must be a JSON object: " + jsonElement);
        }
        final JsonObject json = jsonElement.getAsJsonObject();
        final Location location = new Location(
                json.has(PROVIDER) ? json.get(PROVIDER).getAsString() : null);
        location.setTime(json.get(TIME).getAsLong());
        if (json.has(ELAPSED_REALTIME_NANOS)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(json.get(ELAPSED_REALTIME_NANOS).getAsLong());
        }
        location.setLatitude(json.get(LATITUDE).getAsDouble());
        location.setLongitude(json.get(LONGITUDE).getAsDouble());
        if (json.has(ALTITUDE)) {
            location.setAltitude(json.get(ALTITUDE).getAsDouble());
        }
        if (json.has(ACCURACY)) {
            location.setAccuracy(json.get(ACCURACY).getAsFloat());
        }
        if (json.has(SPEED)) {
            location.setSpeed(json.get(SPEED).getAsFloat());
        }
        if (json.has(BEARING)) {
            location.setBearing(json.get(BEARING).getAsFloat());
        }
        return location;
    }
}
