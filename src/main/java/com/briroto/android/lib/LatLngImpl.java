/*
 * Latitude and longitude pair that stays NaN when built without values. Equality and hashing use
 * both coordinates scaled by one million and truncated to int.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;

class LatLngImpl implements GLatLng
{
	public double _latitude = Double.NaN;
	public double _longitude = Double.NaN;

	public LatLngImpl()
	{
	}

	public LatLngImpl(double latitude, double longitude)
	{
		_latitude = latitude;
		_longitude = longitude;
	}

	// GLatLng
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
		// The cast truncates toward zero, so 12.3456789 gives 12345678. A NaN coordinate casts to
		// 0, so two unset points compare equal.
		return (int)(_latitude * 1e6);
	}

	public int getLongitudeE6()
	{
		return (int)(_longitude * 1e6);
	}

	// Object
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LatLngImpl))
			return false;
		LatLngImpl other = (LatLngImpl)obj;
		return ((other != null) && (other.getLatitudeE6() == getLatitudeE6()) && (other.getLongitudeE6() == getLongitudeE6()));
	}

	public int hashCode()
	{
		HashBuilder hb = new HashBuilder();
		hb.append(getLatitudeE6());
		hb.append(getLongitudeE6());
		return hb.toHashCode();
	}
}
