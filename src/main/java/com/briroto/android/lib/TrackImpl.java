/*
 * Holds a track as an ordered list of locations plus a source code and a distance. Points enter
 * through addCore, which appends unconditionally, or through add and merge, which accept a point
 * only when the interval is positive and its time is not earlier than the last accepted one. trim
 * drops points from the head by age, calculateDistance sums the legs between consecutive points,
 * and encode and decode convert only the location list to and from a locs entry.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GList;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

class TrackImpl implements GTrackPrivate
{
	public TrackImpl()
	{
		_locations = new GLinkedList<GLocation>();
		_lastLocationTime = 0;
		_source = SOURCE_UNKNOWN;
		_distance = 0;
	}

	public TrackImpl(int byte_encoding)
	{
		_locations = new GLinkedList<GLocation>();
		_lastLocationTime = 0;
		_source = byte_encoding;
		_distance = 0;
	}

	@Override
	public int length()
	{
		return _locations.size();
	}

	@Override
	public GList<GLocation> getLocations()
	{
		return _locations;
	}

	@Override
	public GList<GLocation> getNewLocations()
	{
		// Null until merge or setNewLocations assigns it.
		return _newLocations;
	}

	@Override
	public int getDistance()
	{
		return _distance;
	}

	@Override
	public void addCore(GLocation location)
	{
		// addCore does not update _lastLocationTime, so a later add compares only against times
		// accepted through add.
		_locations.addLast(location);
	}

	@Override
	public boolean add(GLocation location, long trackInterval)
	{
		// Locations are only added with a valid track interval.
		if (trackInterval > 0)
		{
			// We also need the timestamp be monotonic.
			long locationTime = location.getTime();
			// Equal timestamps are accepted; example: after a point at 500, another point at 500
			// is added and one at 499 is rejected.
			if (locationTime >= _lastLocationTime)
			{
				// Remember time of last location.
				_lastLocationTime = locationTime;
				_locations.addLast(location);
				return true;
			}
		}
		return false;
	}

	@Override
	public void merge(GTrack track, long trackInterval)
	{
		// The other track's own list becomes _newLocations without copying, and it still holds any
		// points that add rejects.
		_newLocations = ((TrackImpl)track)._locations;
		Enumeration<GLocation> enumer = _newLocations.elements();
		while (enumer.hasMoreElements())
		{
			GLocation loc = enumer.nextElement();
			add(loc, trackInterval);
		}
	}

	@Override
	public boolean trim(long time, boolean forceTrim, long duration)
	{
		boolean trimmed = false;

		while (!_locations.isEmpty())
		{
			GLocation location = _locations.getFirst();
			long start = location.getTime();
			// A point later than time gets -1, which is below both thresholds, so it is never
			// removed and stops the loop even under forceTrim. Only the head is examined, so the
			// loop relies on points being in time order. Example: with time 100 and duration 30, a
			// head point at 60 has elapsed 40 and is removed, and one at 80 has 20 and ends the
			// trim.
			long elapsed = (time >= start) ? (time - start) : -1;

			// Force trim removes every point not later than the given time.
			// Otherwise only points at least the given duration old are removed.
			if (elapsed >= (forceTrim ? 0 : duration))
			{
				_locations.removeFirst();
				trimmed = true;
			}
			else
			{
				break;
			}
		}

		return trimmed;
	}

	@Override
	public GLinkedList<GLocation> getLocationsRaw()
	{
		return _locations;
	}

	@Override
	public GLinkedList<GLocation> getNewLocationsRaw()
	{
		return _newLocations;
	}

	@Override
	public void setLocations(GLinkedList<GLocation> locations)
	{
		_locations = locations;
	}

	@Override
	public void setNewLocations(GLinkedList<GLocation> newLocations)
	{
		_newLocations = newLocations;
	}

	@Override
	public void setSource(int source)
	{
		_source = source;
	}

	@Override
	public int getSource()
	{
		return _source;
	}

	@Override
	public void setDistance(int distance)
	{
		_distance = distance;
	}

	@Override
	public void calculateDistance()
	{
		// With fewer than two points, _distance keeps its previous value rather than becoming 0.
		if (_locations.size() >= 2)
		{
			float distance = 0;
			Enumeration<GLocation> enumer = _locations.elements();
			GLocation loc1 = enumer.nextElement();
			GLocation loc2;

			while (enumer.hasMoreElements())
			{
				loc2 = enumer.nextElement();
				// Legs are summed as floats and truncated once at the end; example: legs of 10.6
				// and 20.7 give 31.
				distance = loc2.distanceTo(loc1) + distance;
				loc1 = loc2;
			}

			_distance = (int)distance;
		}
	}

	@Override
	public void encode(GPrimitive holder, int mask)
	{
 		GPrimitive locs = new Primitive(1);
		Enumeration<GLocation> enumer = _locations.elements();
		while (enumer.hasMoreElements())
		{
			GLocationPrivate loc = (GLocationPrivate)enumer.nextElement();
			GPrimitive location = new Primitive(2);
			loc.encode(location, mask);
			locs.put(location);
		}
		// Only the location list is written; source, distance and the last location time are not
		// part of the encoding.
		holder.put(Helpers.staticString("locs"), locs);
	}

	@Override
	public void decode(GPrimitive holder)
	{
		// Decoded points are appended to whatever the list already holds, and _lastLocationTime is
		// left unchanged.
		GPrimitive locs = holder.get(Helpers.staticString("locs"));
		if (locs != null)
		{
			int sz = locs.size();
			for (int i = 0; i < sz; ++i)
			{
				GPrimitive location = locs.get(i);
				GLocationPrivate loc = new Location();
				loc.decode(location);
				_locations.addLast(loc);
			}
		}
	}

	public static final int SOURCE_UNKNOWN	= 0;
	private GLinkedList<GLocation>			 _locations;
	private GLinkedList<GLocation>			 _newLocations;
	private long								_lastLocationTime;
	private int								 _source;
	private int								 _distance;
}
