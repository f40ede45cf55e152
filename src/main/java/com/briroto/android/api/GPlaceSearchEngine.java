package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

/**
 * Searches places on the server. The outcome is sent to listeners as event type
 * LISTENER_PLACE_SEARCH with SEARCH_COMPLETED (subject: the results) or SEARCH_FAILED
 * (subject: the request).
 */
public interface GPlaceSearchEngine extends GEventSink
{
    int LISTENER_PLACE_SEARCH = 65541;

    int SEARCH_COMPLETED = 1;

    int SEARCH_FAILED = 2;

    /**
     * Starts a search for the term around the location (may be null); the context comes back
     * with the request. Null when the library is not started.
     */
    GPlaceSearchRequest search(String searchTerm, GLatLng location, Object context);
}
