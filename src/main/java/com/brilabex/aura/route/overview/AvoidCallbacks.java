package com.brilabex.aura.route.overview;

import com.brilabex.aura.route.data.RouteAvoidsData;

/**
 * Told when an avoid row is tapped.
 */
public interface AvoidCallbacks {

	/**
	 * @param enabled false when the route is to avoid what the row stands for
	 */
	void onAvoidClicked(RouteAvoidsData.AvoidsData type, int countryIndex, boolean enabled);
}
