package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResults;

/**
 * Place search operations used inside the library.
 */
interface GPlaceSearchEnginePrivate extends GPlaceSearchEngine
{
    void start(GBrirotoPrivate briroto);

    void stop();

    void completed(GPlaceSearchResults results);

    void failed(GPlaceSearchRequest request);
}
