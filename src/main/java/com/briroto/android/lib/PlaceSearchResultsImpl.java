/*
 * Pairs the result list of a completed place search with the request that produced it, so the
 * listener can tell which search the results belong to.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GArray;

class PlaceSearchResultsImpl implements GPlaceSearchResults
{
    public PlaceSearchResultsImpl(GArray<GPlaceSearchResult> results, GPlaceSearchRequest request)
    {
        _results = results;
        _request = request;
    }

    @Override
    public GArray<GPlaceSearchResult> getResults()
    {
        return _results;
    }

    @Override
    public GPlaceSearchRequest getRequest()
    {
        return _request;
    }

    private GArray<GPlaceSearchResult> _results;
    private GPlaceSearchRequest _request;
}
