/*
 * Builds a track by forwarding each call to the one TrackImpl created in the constructor.
 * addLocation appends without the interval and time-order checks of TrackImpl.add, and getTrack
 * returns that same instance, so calls made after getTrack still change the returned track.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTrackBuilder;
import com.briroto.android.core.GLocation;

class TrackBuilderImpl implements GTrackBuilder
{
	public TrackBuilderImpl()
	{
		_track = new TrackImpl();
	}

	@Override
	public void addLocation(GLocation location)
	{
		_track.addCore(location);
	}

	@Override
	public void setSource(int source)
	{
		_track.setSource(source);
	}

	@Override
	public void setDistance(int distance)
	{
		_track.setDistance(distance);
	}

	@Override
	public void calculateDistance()
	{
		_track.calculateDistance();
	}

	@Override
	public GTrack getTrack() {
		return _track;
	}

	private GTrackPrivate _track;
}
