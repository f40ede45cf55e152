/*
 * Bubble for a traffic point that carries a time and a distance beside the base screen position
 * and selection.
 */
package com.brilabex.aura.map.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

public class TrafficBubbleInfo extends BubbleBaseInfo {

	int mTime;
	int mDistance;

	public TrafficBubbleInfo(final int screenX, final int screenY, final MapSelection sel,
							 final int time, final int distance) {
		// Every traffic bubble gets the fixed id 0.
		super(screenX, screenY, 0L, sel);
		mTime = time;
		mDistance = distance;
	}

	public int getTrafficTime() {
		return mTime;
	}

	public int getTrafficDistance() {
		return mDistance;
	}
}
