package com.brilabex.aura.route.data;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * The traffic on a computed route: the delay it adds and how heavy it is.
 */
public class TrafficItem {

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_MODERATE = 1;
	public static final int LEVEL_HEAVY = 2;

	private final int mDelay;
	private final int mLevel;

	/**
	 * @param delay seconds
	 * @param level LEVEL_NONE, LEVEL_MODERATE or LEVEL_HEAVY
	 */
	public TrafficItem(int delay, int level) {
		mDelay = delay;
		mLevel = level;
	}

	public int getDelay() {
		return mDelay;
	}

	public int getLevel() {
		return mLevel;
	}

	/**
	 * The colour resource the delay is written in.
	 */
	public int getLevelColor() {
		switch (mLevel) {
			case LEVEL_HEAVY:
				return R.color.traffic_level_heavy;
			case LEVEL_MODERATE:
				return R.color.traffic_level_moderate;
			default:
				return R.color.traffic_level_none;
		}
	}
}
