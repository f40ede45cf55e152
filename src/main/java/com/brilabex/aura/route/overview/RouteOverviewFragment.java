package com.brilabex.aura.route.overview;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.ArrayList;

/**
 * The computed route at a glance: its time and length, and the countries it passes through, each
 * of which can be avoided. Avoiding one has the engine compute the route again.
 */
public class RouteOverviewFragment extends AbstractScreenFragment implements AvoidCallbacks {

	private TextView mTimeView;
	private TextView mDistanceView;
	private RouteNavigateData mRouteNavigateData;

	/**
	 * Listens while the view exists: a new route refreshes the summary and the country list.
	 */
	private final RouteEventsListenerAdapter mRouteEventsListener = new RouteEventsListenerAdapter() {
		@Override
		public void onRouteComputeFinishedAll(ArrayList<RouteData> routes) {
			mRouteNavigateData.setCountryAvoidsArray(RouteManager.nativeGetRouteAvoids());
			((RecyclerView) getView().findViewById(R.id.routeOverviewAvoids)).getAdapter().notifyDataSetChanged();
			updateSummary();
		}

		@Override
		public void onRouteComputeError(String message) {
			if (getContext() != null) {
				SToast.makeText(getContext(), message, android.widget.Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_route_overview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTimeView = (TextView) view.findViewById(R.id.routeOverviewTime);
		mDistanceView = (TextView) view.findViewById(R.id.routeOverviewDistance);

		mRouteNavigateData = RouteNavigateData.getInstance(getActivity());
		mRouteNavigateData.setCountryAvoidsArray(RouteManager.nativeGetRouteAvoids());

		AvoidsAdapter adapter = new AvoidsAdapter(mRouteNavigateData);
		adapter.setAvoidCallbacksListener(this);
		RecyclerView avoids = (RecyclerView) view.findViewById(R.id.routeOverviewAvoids);
		avoids.setLayoutManager(new LinearLayoutManager(view.getContext()));
		avoids.setAdapter(adapter);

		updateSummary();
		mRouteEventsListener.register();
	}

	@Override
	public void onDestroyView() {
		mRouteEventsListener.unregister();
		super.onDestroyView();
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		toolbar.setTitle(ResourceManager.getCoreString(toolbar.getContext(), R.string.anui_routeOverview_title));
	}

	private void updateSummary() {
		mTimeView.setText(ResourceManager.nativeFormatTimeSpanToShortWords(RouteSummary.nativeGetTotalTime()));
		mDistanceView.setText(ResourceManager.nativeFormatDistance(RouteSummary.nativeGetTotalDistance()));
	}

	/**
	 * The route data has already told the engine; the route is computed again in its mode.
	 */
	@Override
	public void onAvoidClicked(RouteAvoidsData.AvoidsData type, int countryIndex, boolean enabled) {
		RouteManager.nativeRouteRecomputeAsync(mRouteNavigateData.getDefaultComputeMode());
	}
}
