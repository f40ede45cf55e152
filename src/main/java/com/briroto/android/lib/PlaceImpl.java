package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * A named coordinate pair, optionally with an image.
 */
class PlaceImpl implements GPlacePrivate
{
    private double _latitude = Double.NaN;
    private double _longitude = Double.NaN;
    private String _name;
    private GImage _image;

    public PlaceImpl()
    {
    }

    public PlaceImpl(double latitude, double longitude, String name)
    {
        _latitude = latitude;
        _longitude = longitude;
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public boolean hasLocation()
    {
        return Location.isValid(_latitude, _longitude);
    }

    public double getLatitude()
    {
        return _latitude;
    }

    public double getLongitude()
    {
        return _longitude;
    }

    public int getLatitudeE6()
    {
        return (int)(_latitude * 1e6);
    }

    public int getLongitudeE6()
    {
        return (int)(_longitude * 1e6);
    }

    public GImage getImage()
    {
        return _image;
    }

    public GPlace clone()
    {
        PlaceImpl place = new PlaceImpl(_latitude, _longitude, _name);
        place._image = _image;
        return place;
    }

    /**
     * Same micro-degree coordinates and the same name.
     */
    public boolean isEqual(GCommon other)
    {
        if (!(other instanceof GPlace)) {
            return false;
        }
        GPlace place = (GPlace)other;
        return (place.getLatitudeE6() == getLatitudeE6()) && (place.getLongitudeE6() == getLongitudeE6())
            && Helpers.safeEquals(_name, place.getName());
    }

    public void encode(GPrimitive p, int flags)
    {
        p.put(Helpers.staticString("lat"), _latitude);
        p.put(Helpers.staticString("lng"), _longitude);
        if (!Helpers.isEmpty(_name)) {
            p.put(Helpers.staticString("name"), _name);
        }
        if ((null != _image) && !Helpers.isEmpty(_image.getUrl())) {
            p.put(Helpers.staticString("img"), _image.getUrl());
        }
    }

    public void decode(GPrimitive p)
    {
        _latitude = p.getDouble(Helpers.staticString("lat"));
        _longitude = p.getDouble(Helpers.staticString("lng"));
        _name = p.getString(Helpers.staticString("name"));
        String url = p.getString(Helpers.staticString("img"));
        _image = Helpers.isEmpty(url) ? null : new ImageImpl(url, null);
    }
}
