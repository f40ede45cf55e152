package com.brilabex.aura.navigate;

import android.app.Activity;
import android.view.View;

import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;

/**
 * Near the destination, offers to look for parking there: a tap opens the search around the
 * destination.
 */
public class ParkingActionControlHolder extends ActionControlHolder implements RouteFinishListener {

	public ParkingActionControlHolder(ActionControlViewSwitcher switcher, View container) {
		super(switcher, container);
		MapEventsReceiver.registerRouteFinishListener(this);
	}

	@Override
	void performAction() {
		Activity activity = (Activity) mContainer.getContext();
		RouteNavigateData routeNavigateData = RouteNavigateData.getInstance(activity);
		AbstractScreenSearchFragment.goToSearchOnRoute(activity,
				routeNavigateData.getWaypointMapSel(routeNavigateData.getDestinationWaypointIndex()));
	}

	@Override
	public void onRouteFinished() {
		hide();
	}

	@Override
	public void onRouteFinishedSoft() {
		show();
	}

	@Override
	public void destroy() {
		MapEventsReceiver.unregisterRouteFinishListener(this);
		super.destroy();
	}
}
