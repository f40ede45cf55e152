/*
 * Holds one place search hit: its location, name, address, URL, icon and parallel phone type and
 * number vectors. Only getName computes anything. When the stored name is empty, getName builds a
 * fallback from the coordinates, or "no name" when there is no location, and keeps it in _name.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

class PlaceSearchResultImpl implements GPlaceSearchResult
{
    public PlaceSearchResultImpl(
            GLatLng location,
            String name,
            String address,
            String url,
            GImage icon,
            GVector<String> phoneTypes,
            GVector<String> phoneNumbers
    ) {
        _location       = location;
        _name           = name;
        _address        = address;
        _url            = url;
        _icon           = icon;
        _phoneTypes     = phoneTypes;
        _phoneNumbers   = phoneNumbers;
    }

    @Override
    public GLatLng getLocation()
    {
        return _location;
    }

    @Override
    public String getName()
    {
        // An empty name with location 37.5, -122.25 becomes "37.5, -122.25", and one with a null
        // location becomes "no name". The value is stored, so later calls return it without
        // rebuilding.
        if (Helpers.isEmpty(_name)) {
            StringBuilder sb = new StringBuilder(64);
            if (null == _location) {
                sb.append("no name");
            } else {
                sb.append(_location.getLatitude());
                sb.append(", ");
                sb.append(_location.getLongitude());
            }
            _name = sb.toString();
        }
        return _name;
    }

    @Override
    public String getAddress()
    {
        return _address;
    }

    @Override
    public String getUrl()
    {
        return _url;
    }

    @Override
    public GImage getIcon()
    {
        return _icon;
    }

    @Override
    public GArray<String> getPhoneNumberTypes()
    {
        // Null when the source item had no phone numbers. Otherwise it has the same length as
        // getPhoneNumbers, index by index.
        return _phoneTypes;
    }

    @Override
    public GArray<String> getPhoneNumbers()
    {
        return _phoneNumbers;
    }

    private GLatLng _location;
    private String _name;
    private String _address;
    private String _url;
    private GImage _icon;
    private GVector<String> _phoneTypes;
    private GVector<String> _phoneNumbers;
}
