/*
 * Adds the speedcam and traffic licence states, as "true" or "false" strings, to the caller's map,
 * replacing any entries under those keys.
 */
package com.brilabex.aura.helper;

import com.brilabex.aura.license.LicenseManager;

import java.util.HashMap;

/**
 * Adds common keys to Flurry event parameters
 */
public abstract class FlurryHelper {

	public static void addDefaultParams(HashMap<String, Object> flurryParams) {
		flurryParams.put("speedcam_licence", LicenseManager.hasSpeedcamLicense() + "");
		flurryParams.put("traffic_licence", LicenseManager.hasTrafficLicense() + "");
	}

}
