package com.brilabex.aura.map.data;

/**
 * The speed limit the engine reports for the road under the vehicle.
 */
public class SpeedInfoItem {

	private final int mSpeedLimit;
	private final boolean mIsSpeeding;

	public SpeedInfoItem(int speedLimit, boolean isSpeeding) {
		mSpeedLimit = speedLimit;
		mIsSpeeding = isSpeeding;
	}
}
