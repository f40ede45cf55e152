package com.briroto.android.api;

import com.briroto.android.core.GHandler;

/**
 * One instance of the location-sharing library. Its own events come as event type 1.
 */
public interface GBriroto extends GEventSink
{
    /**
     * Starts the managers and signs in to the server; false when already started.
     */
    boolean start();

    void stop();

    boolean isStarted();

    /**
     * Whether the app is in the foreground.
     */
    void setActive(boolean active);

    boolean isActive();

    /**
     * Current time in ms, corrected to the server's clock.
     */
    long getTime();

    GHandler getHandler();

    String getApiVersion();

    /**
     * The server's host (and port), without scheme.
     */
    String getBaseUrl();

    GConfig getConfig();

    GHistoryManager getHistoryManager();

    GUserManager getUserManager();

    GDirectionsManager getDirectionsManager();

    GBatteryManager getBatteryManager();

    GNetworkManager getNetworkManager();

    GLocationManager getLocationManager();

    GPlaceSearchEngine getPlaceSearchEngine();

    /**
     * Creates the ticket on the server and sends its invites.
     */
    boolean sendTicket(GTicket ticket);

    /**
     * Asks the ticket's invitees to share their location back.
     */
    boolean requestTicket(GTicket ticket);

    /**
     * True while one of the user's tickets is active and sharing is allowed.
     */
    boolean isSharing();

    void setBrand(String brand);

    String getBrand();
}
