/*
 * Holds the metrics of one computed route and lets them travel between Android components as a
 * Parcelable. Index, length, duration and traffic delay go through the parcel; route type and
 * duration difference are plain mutable fields set after construction.
 */
package com.brilabex.aura.route.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RouteData implements Parcelable {

	private final int mIndex;
	private final int mLength;
	private final int mDuration;
	private int mTrafficDelay;
	private int mDurationDifference;

	/**
	 * Starts as Fastest because no constructor sets it.
	 */
	private int mRouteType = RouteType.Fastest;

	/**
	 * Source-retained marker whose int constants name the route types; it is discarded at compile
	 * time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface RouteType {
		int Fastest = 0;
		int Shortest = 1;
		int TimeSlower = 2;
	}

	public RouteData(int index, int length, int duration, int trafficDelay) {
		mIndex = index;
		mLength = length;
		mDuration = duration;
		mTrafficDelay = trafficDelay;
	}

	/**
	 * Reads the four ints in the same order writeToParcel writes them; reordering either side
	 * mixes up the values.
	 */
	protected RouteData(Parcel in) {
		mIndex = in.readInt();
		mLength = in.readInt();
		mDuration = in.readInt();
		mTrafficDelay = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mIndex);
		dest.writeInt(mLength);
		dest.writeInt(mDuration);
		dest.writeInt(mTrafficDelay);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RouteData> CREATOR = new Parcelable.Creator<RouteData>() {
		@Override
		public RouteData createFromParcel(Parcel in) {
			return new RouteData(in);
		}

		@Override
		public RouteData[] newArray(int size) {
			return new RouteData[size];
		}
	};

	public int getIndex() {
		return mIndex;
	}

	public int getLength() {
		return mLength;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getTrafficDelay() {
		return mTrafficDelay;
	}

	/**
	 * Adds traffic delay to base duration, so a duration of 600 with a delay of 120 gives 720.
	 */
	public int getTotalDuration() {
	    return mDuration + mTrafficDelay;
    }

	public void setRouteType(@RouteType int routeType) {
		mRouteType = routeType;
	}

	public void setTrafficDelay(int trafficDelay) {
		mTrafficDelay = trafficDelay;
	}

	public int getRouteType() {
		return mRouteType;
	}

	public int getDurationDifference() {
		return mDurationDifference;
	}

	public void setDurationDifference(int durationDifference) {
		mDurationDifference = durationDifference;
	}
}
