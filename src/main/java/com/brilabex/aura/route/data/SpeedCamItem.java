package com.brilabex.aura.route.data;

import com.brilabex.aura.data.LongPosition;

/**
 * A speed camera on the computed route, as the engine reports them.
 */
public class SpeedCamItem {

	private final int mType;
	private final LongPosition mPosition;

	public SpeedCamItem(int type, LongPosition position) {
		mType = type;
		mPosition = position;
	}

	public int getType() {
		return mType;
	}

	public LongPosition getPosition() {
		return mPosition;
	}
}
