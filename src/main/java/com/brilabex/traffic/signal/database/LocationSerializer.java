package com.brilabex.traffic.signal.database;

import android.location.Location;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a {@link Location} as a JSON object of its fix values; optional values only when the fix
 * has them. {@link LocationDeserializer} reads it back.
 */
public class LocationSerializer implements JsonSerializer<Location> {

    static final String PROVIDER = "provider";
    static final String TIME = "time";
    static final String ELAPSED_REALTIME_NANOS = "elapsedRealtimeNanos";
    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";
    static final String ALTITUDE = "altitude";
    static final String ACCURACY = "accuracy";
    static final String SPEED = "speed";
    static final String BEARING = "bearing";

    @Override
    public JsonElement serialize(Location location, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        json.addProperty(PROVIDER, location.getProvider());
        json.addProperty(TIME, location.getTime());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            json.addProperty(ELAPSED_REALTIME_NANOS, location.getElapsedRealtimeNanos());
        }
        json.addProperty(LATITUDE, location.getLatitude());
        json.addProperty(LONGITUDE, location.getLongitude());
        if (location.hasAltitude()) {
            json.addProperty(ALTITUDE, location.getAltitude());
        }
        if (location.hasAccuracy()) {
            json.addProperty(ACCURACY, location.getAccuracy());
        }
        if (location.hasSpeed()) {
            json.addProperty(SPEED, location.getSpeed());
        }
        if (location.hasBearing()) {
            json.addProperty(BEARING, location.getBearing());
        }
        return json;
    }
}
