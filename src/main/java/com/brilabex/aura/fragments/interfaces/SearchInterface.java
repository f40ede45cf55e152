/*
 * Declares the calls a search screen exposes: starting and running core searches, delimiter taps,
 * house number ranges, route readiness, zooming to a chosen address and showing or hiding the
 * results list.
 */
package com.brilabex.aura.fragments.interfaces;

import android.content.Context;

import com.brilabex.aura.map.data.map_selection.MapSelection;

public interface SearchInterface {

	void initCoreSearch(String name, boolean doRequest);

	Context getContext();

	void onDelimiterPressed(int index, String delimiterTag);

	int[] getStreetHouseNumbersMinMax();

	void setRouteReady(boolean ready);

	int getCurrentSearchType();

	void coreSearchForQuery(String query, boolean resultsMode);

	void zoomOnAddress(MapSelection selection, String title);

	void showResultsList(boolean show);

}
