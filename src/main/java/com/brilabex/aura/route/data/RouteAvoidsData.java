package com.brilabex.aura.route.data;

/**
 * One country the computed route passes through, as the engine lists them in route order, and
 * whether the route is to avoid it.
 */
public class RouteAvoidsData {

	/**
	 * What can be avoided; the ordinal is the avoid type the engine and the avoid rows use.
	 */
	public enum AvoidsData {
		AVOID_COUNTRY
	}

	private final int mCountryIndex;
	private final String mCountryIso;
	private boolean mAvoided;

	public RouteAvoidsData(int countryIndex, String countryIso, boolean avoided) {
		mCountryIndex = countryIndex;
		mCountryIso = countryIso;
		mAvoided = avoided;
	}

	public int getCountryIndex() {
		return mCountryIndex;
	}

	public String getCountryIso() {
		return mCountryIso;
	}

	public boolean isAvoided() {
		return mAvoided;
	}

	public void setAvoided(boolean avoided) {
		mAvoided = avoided;
	}
}
