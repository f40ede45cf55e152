package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.Helpers;

import java.util.Locale;

/**
 * Runs place searches on the server and announces their outcome.
 */
class PlaceSearchEngine extends EventSinkWrapper implements GPlaceSearchEnginePrivate
{
    private GBrirotoPrivate _briroto;

    public PlaceSearchEngine()
    {
        super(Helpers.staticString("PlaceSearch"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void stop()
    {
        _briroto = null;
    }

    public GPlaceSearchRequest search(String searchTerm, GLatLng location, Object context)
    {
        if (null == _briroto) {
            return null;
        }
        GPlaceSearchRequest request = new PlaceSearchRequestImpl(searchTerm, location, context);
        _briroto.getJobQueue().addJob(new PlaceSearchJob(_briroto, this, request, Locale.getDefault().toString()));
        return request;
    }

    public void completed(GPlaceSearchResults results)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, LISTENER_PLACE_SEARCH, SEARCH_COMPLETED, results);
        }
    }

    public void failed(GPlaceSearchRequest request)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, LISTENER_PLACE_SEARCH, SEARCH_FAILED, request);
        }
    }
}
