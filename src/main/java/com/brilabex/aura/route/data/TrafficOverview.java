package com.brilabex.aura.route.data;

/**
 * A traffic incident that the engine has added to the map (handed to
 * MapEventsReceiver.onTrafficAdded).
 */
public class TrafficOverview {
}
