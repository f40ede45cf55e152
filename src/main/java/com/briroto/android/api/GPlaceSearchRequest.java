package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLatLng;

/**
 * A place search: term, optional location to search around, and a caller context.
 */
public interface GPlaceSearchRequest extends GCommon
{
    String getSearchTerm();

    GLatLng getLocation();

    Object getContext();
}
