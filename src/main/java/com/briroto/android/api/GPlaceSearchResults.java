package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * The places found for one request.
 */
public interface GPlaceSearchResults extends GCommon
{
    GArray<GPlaceSearchResult> getResults();

    GPlaceSearchRequest getRequest();
}
