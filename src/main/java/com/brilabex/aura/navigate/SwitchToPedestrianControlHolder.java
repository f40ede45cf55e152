package com.brilabex.aura.navigate;

import android.app.Activity;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.ArrayList;

/**
 * Offers to go on foot: a tap computes the route again for walking and opens walking navigation
 * on it.
 */
public class SwitchToPedestrianControlHolder extends ActionControlHolder {

	private RouteEventsListenerAdapter mRouteEventsListener;

	public SwitchToPedestrianControlHolder(ActionControlViewSwitcher switcher, ViewGroup container) {
		super(switcher, container);
	}

	@Override
	void performAction() {
		final Activity activity = (Activity) mContainer.getContext();
		mRouteEventsListener = new RouteEventsListenerAdapter() {
			@Override
			public void onRouteComputeFinishedAll(ArrayList<RouteData> routes) {
				unregister();
				Fragments.getBuilder(activity, R.id.layer_base)
						.forClass(WalkWithRouteFragment.class)
						.withTag("fragment_navigate_walk_tag")
						.replace();
			}

			@Override
			public void onRouteComputeError(String message) {
				unregister();
			}
		};
		mRouteEventsListener.register();
		RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_PEDESTRIAN);
	}

	@Override
	public void destroy() {
		if (mRouteEventsListener != null) {
			mRouteEventsListener.unregister();
		}
		super.destroy();
	}
}
