package com.brilabex.aura.travel;

/**
 * Told on the main thread when a trip sync has ended, with one of the RESULT_ values.
 */
public interface TravelSyncCallback {

    int RESULT_OK = 0;
    /**
     * No server is set, or it could not be reached or answered with an error.
     */
    int RESULT_CONNECTION_ERROR = 1;
    /**
     * The synced trips could not be stored.
     */
    int RESULT_STORAGE_ERROR = 2;

    void onTravelSyncCompleted(int result);
}
