package com.brilabex.aura.route.overview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteNavigateData;

/**
 * One avoid row per country of the computed route, kept in step with the route data it observes.
 * A tap on a row is handed to the route data, which has the engine avoid the country.
 */
public class AvoidsAdapter extends RecyclerView.Adapter<AvoidsAdapter.ViewHolder> implements AvoidCallbacks {

	private final RouteNavigateData mRouteNavigateData;
	private AvoidCallbacks mListener;

	public AvoidsAdapter(RouteNavigateData routeNavigateData) {
		mRouteNavigateData = routeNavigateData;
	}

	/**
	 * Also told of each tap, after the route data.
	 */
	public void setAvoidCallbacksListener(AvoidCallbacks listener) {
		mListener = listener;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mRouteNavigateData.registerObserver(this);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		mRouteNavigateData.unregisterObserver(this);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_overview_country, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.mAvoidView.setAvoidType(RouteAvoidsData.AvoidsData.AVOID_COUNTRY);
		holder.mAvoidView.setAvoidCallbacksListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RouteAvoidsData avoidsData = mRouteNavigateData.getCountryAvoids(position);
		holder.mCountryName.setText(PositionInfo.nativeGetCountryNameByIso(avoidsData.getCountryIso()));
		// An avoided country stays listed, disabled.
		holder.mAvoidView.update(avoidsData, !avoidsData.isAvoided());
	}

	@Override
	public int getItemCount() {
		return mRouteNavigateData.getCountryAvoidsCount();
	}

	@Override
	public void onAvoidClicked(RouteAvoidsData.AvoidsData type, int countryIndex, boolean enabled) {
		for (int i = 0; i < mRouteNavigateData.getCountryAvoidsCount(); i++) {
			RouteAvoidsData avoidsData = mRouteNavigateData.getCountryAvoids(i);
			if (avoidsData.getCountryIndex() == countryIndex) {
				mRouteNavigateData.onAvoidChanged(countryIndex, avoidsData.getCountryIso(), type.ordinal(), enabled);
				break;
			}
		}
		if (mListener != null) {
			mListener.onAvoidClicked(type, countryIndex, enabled);
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView mCountryName;
		final AvoidCountryView mAvoidView;

		ViewHolder(View view) {
			super(view);
			mCountryName = (TextView) view.findViewById(R.id.countryName);
			mAvoidView = (AvoidCountryView) view.findViewById(R.id.avoidCountry);
		}
	}
}
