/*
 * Immutable value holding one lane's data and direction codes plus its highlight and inverse
 * flags; the lane data getter is spelled getLandData.
 */
package com.brilabex.aura.map.data;

public class LaneAssistItem {

	private final int mLaneData;
	private final int mLaneDirection;
	private final boolean mIsHighlighted;
	private final boolean mIsInverse;

	public LaneAssistItem(int laneData, int laneDirection, boolean isHighlighted, boolean isInverse) {
		mLaneData = laneData;
		mLaneDirection = laneDirection;
		mIsHighlighted = isHighlighted;
		mIsInverse = isInverse;
	}

	public boolean isHighlighted() {
		return mIsHighlighted;
	}

	public boolean isInverse() {
		return mIsInverse;
	}

	public int getLandData() {
		return mLaneData;
	}

	public int getLaneDirection() {
		return mLaneDirection;
	}
}
