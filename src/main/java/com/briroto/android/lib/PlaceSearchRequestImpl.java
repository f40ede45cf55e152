/*
 * Holds a place search term, an optional location and a caller-supplied context object, returning
 * each as given. PlaceSearchJob reads the term and the location.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.core.GLatLng;

class PlaceSearchRequestImpl implements GPlaceSearchRequest
{
    public PlaceSearchRequestImpl(String searchTerm, GLatLng location, Object context)
    {
        _searchTerm = searchTerm;
        _location = location;
        _context = context;
    }

    @Override
    public String getSearchTerm()
    {
        return _searchTerm;
    }

    @Override
    public GLatLng getLocation()
    {
        return _location;
    }

    @Override
    public Object getContext()
    {
        return _context;
    }

    private String _searchTerm;
    private GLatLng _location;
    private Object _context;
}
