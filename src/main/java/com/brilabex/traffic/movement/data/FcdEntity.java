package com.brilabex.traffic.movement.data;

import android.location.Location;

/**
 * An immutable snapshot of one location fix, plus its country code and whether the app was in the
 * foreground.
 */
public final class FcdEntity {

	private final long mTime;

	private final double mLongitude;
	private final double mLatitude;
	private final double mAltitude;

	private final float mHAccuracy;
	private final float mVAccuracy;

	private final float mBearing;
	private final float mSpeed;

	private final String mCountryCode;

	private final boolean mIsForeground;

	@SuppressWarnings("WeakerAccess")
	public FcdEntity(Location location, String countryCode, boolean isForeground) {
		// The fix's wall-clock UTC time in milliseconds, not the elapsed-realtime clock used for
		// validity checks.
		mTime = location.getTime();
		mLongitude = location.getLongitude();
		mLatitude = location.getLatitude();
		mAltitude = location.getAltitude();
		mHAccuracy = location.getAccuracy();
		// Vertical accuracy is never read from the fix; it is always stored as -1.
		mVAccuracy = -1;
		mBearing = location.getBearing();
		mSpeed = location.getSpeed();
		mCountryCode = countryCode;
		mIsForeground = isForeground;
	}

	public long getTime() {
		return mTime;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	public float getHAccuracy() {
		return mHAccuracy;
	}

	public float getVAccuracy() {
		return mVAccuracy;
	}

	public float getBearing() {
		return mBearing;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public boolean isForeground() {
		return mIsForeground;
	}
}
