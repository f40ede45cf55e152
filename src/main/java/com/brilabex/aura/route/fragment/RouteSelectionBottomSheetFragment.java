/*
 * Drives a route-selection screen whose results appear in a bottom sheet. When computing finishes,
 * it tags each route as fastest, shortest or other, takes the first route as the current one, and
 * refreshes the sheet's title and subtitle with traffic. mRouteDataItems and mRouteData are shared
 * by the computing, selection and traffic callbacks. The traffic refresh copies per-route delays
 * from the native layer back into that list and tags the routes again. The callbacks that use
 * mRouteSelectionBottomSheetView assume onViewCreated has already bound it.
 */
package com.brilabex.aura.route.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.tracker.RouteSelectionScreenTracker;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.views.RouteSelectionBottomSheetView;

import java.util.ArrayList;

public class RouteSelectionBottomSheetFragment extends RouteSelectionBaseFragment implements RouteSelectionBottomSheetView.OnButtonClickedListener {

	private RouteSelectionBottomSheetView mRouteSelectionBottomSheetView;
	protected RouteData mRouteData;

	private ArrayList<RouteData> mRouteDataItems;
	private MenuItem mActionSwitchDrivingMode;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_route_selection_bottom_sheet;
	}

	@Override
	protected int getMarginBottom() {
		// Before the view is bound the margin is 0, so callers get no bottom offset instead of a
		// null dereference.
		return mRouteSelectionBottomSheetView != null ? mRouteSelectionBottomSheetView.getPeekHeight() : 0;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setMenuDrivingModeTitle();
		mRouteSelectionBottomSheetView = (RouteSelectionBottomSheetView) view.findViewById(R.id.routeSelectionBottomSheet);
		mRouteSelectionBottomSheetView.setOnMainButtonClickedListener(this);
		if(mUseDemonstration)
			mRouteSelectionBottomSheetView.setupPreviewButton();
	}

	@Override
	public void onBottomSheetButtonClicked(int buttonAction) {
		if(RouteManager.nativeIsComputing())
			RouteManager.nativeStopComputing();
		onStartButtonClicked(buttonAction);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		mActionSwitchDrivingMode = menu.findItem(R.id.action_switch_driving_mode);
		if (mActionSwitchDrivingMode != null) {
			mActionSwitchDrivingMode.setVisible(true);
			// The driving-mode toggle is greyed out while routes are being computed, since
			// switching restarts computation.
			mActionSwitchDrivingMode.setEnabled(!mComputing);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		RouteSelectionScreenTracker mRouteSelectionScreenTracker = getRouteSelectionScreenTracker();
		// Without a tracker, every item, including info and the mode switch, goes to the
		// superclass unhandled here.
		if (mRouteSelectionScreenTracker == null) {
			result = super.onOptionsItemSelected(item);
		} else {
			switch (item.getItemId()) {
				case R.id.action_route_info:

					Activity activity = getActivity();
					if (activity != null) {
						mRouteSelectionScreenTracker.trackAction("info");
						openRouteOverviewFragment(activity, null);
					}
					// Reports the item as handled only when an activity was there to open the
					// overview.
					result = activity != null;
					break;

				case R.id.action_switch_driving_mode:

					// Any mode other than car switches to car, so the item toggles between exactly
					// these two modes.
					if (mRouteComputeMode == RouteManager.RouteComputeMode.MODE_CAR) {
						mRouteComputeMode = RouteManager.RouteComputeMode.MODE_PEDESTRIAN;
						mRouteSelectionScreenTracker.trackAction("menu - switch to walk");
					} else {
						mRouteComputeMode = RouteManager.RouteComputeMode.MODE_CAR;
						mRouteSelectionScreenTracker.trackAction("menu - switch to drive");
					}

					setMenuDrivingModeTitle();
					startComputing();
					result = true;
					break;

				default:
					result = super.onOptionsItemSelected(item);
					break;
			}
		}

		return result;
	}

	@Override
	public void onComputingStarted() {
		mRouteSelectionBottomSheetView.onComputingStarted();
	}

	@Override
	public void onComputingFinished(ArrayList<RouteData> routeData) {
		super.onComputingFinished(routeData);
		mRouteSelectionBottomSheetView.onComputingFinished();

		// The list is tagged in place, and the same instance is kept as mRouteDataItems.
		mRouteDataItems = parseRouteDataItems(routeData);

		// On an empty result, mRouteData keeps whatever route it held before.
		if(!mRouteDataItems.isEmpty())
			mRouteData = mRouteDataItems.get(0);

		updateTitle(mTraffic);
		updateTraffic(mTraffic);
	}

	@Override
	public void onAlternativeRouteSelected(Integer currentlySelectedRoute, TrafficItem traffic) {
		// The size check keeps get() in range; the superclass is notified only for an index that
		// exists. The Integer is unboxed here, so a null index would throw.
		if(mRouteDataItems != null && mRouteDataItems.size() > currentlySelectedRoute){
			mRouteData = mRouteDataItems.get(currentlySelectedRoute);
			super.onAlternativeRouteSelected(currentlySelectedRoute, traffic);
		}
	}


	/**
	 * Marks the route with the smallest duration as type 0 and the one with the smallest length as
	 * type 1. Each other route is type 2 and gets its extra duration over the fastest route. Ties
	 * keep the earliest index because the comparisons are strict. Example: durations 600, 500, 700
	 * and lengths 9000, 9500, 8000 give quickestId 1 and shortestId 2. Route 0 becomes type 2 with
	 * difference 100, route 1 type 0, and route 2 type 1. With zero or one route nothing is
	 * tagged.
	 */
	private static synchronized ArrayList<RouteData> parseRouteDataItems(ArrayList<RouteData> routeData) {
		if(routeData.size() > 1) {
			int quickestId = 0;
			int shortestId = 0;

			int quickest = routeData.get(0).getTotalDuration();
			int shortest = routeData.get(0).getLength();


			for (int i = 1; i < routeData.size(); i++) {
				RouteData singleRouteData = routeData.get(i);
				int singleRouteTotalDuration = singleRouteData.getTotalDuration();
				int singleRouteTotalLength = singleRouteData.getLength();
				if ( singleRouteTotalDuration < quickest ) {
					quickestId = i;
					quickest = singleRouteTotalDuration;
				}
				if( singleRouteTotalLength < shortest ) {
					shortestId = i;
					shortest = singleRouteTotalLength;
				}
			}

			// route types: 0 = fastest, 1 = shortest, 2 = other
			for (int i = 0; i < routeData.size(); i++) {
				RouteData singleRouteData = routeData.get(i);
				// If one route is both fastest and shortest, it is tagged fastest and no route
				// gets type 1.
				if(i == shortestId && shortestId != quickestId) {
					singleRouteData.setRouteType(1);
				} else if(i == quickestId) {
					singleRouteData.setRouteType(0);
				} else {
					singleRouteData.setRouteType(2);
					singleRouteData.setDurationDifference(singleRouteData.getTotalDuration() - quickest);
				}
			}
		}
		return routeData;
	}

	private void updateTitle(TrafficItem traffic) {
		if(mRouteData != null)
			mRouteSelectionBottomSheetView.setShortTitle(mRouteData, traffic);
	}

	@Override
	public void onAlternativeComputed() {
		mRouteSelectionBottomSheetView.enableStartButton();
	}

	@Override
	public boolean onBackPressed() {
		// The sheet gets the first chance to consume back, for example to collapse; the superclass
		// runs only if the sheet returns false.
		return mRouteSelectionBottomSheetView.onBackPressed() || super.onBackPressed();
	}

	@Override
	protected void showTrafficAndSpeedCams(boolean visible) {}

	@Override
	protected void updateTraffic(TrafficItem trafficItem) {
		// Does nothing until a computation has produced a current route.
		if(mRouteData != null) {
			updateRouteData();
			updateTitle(trafficItem);
			mRouteSelectionBottomSheetView.setShortSubtitle(mRouteData, trafficItem);
		}
	}

	private void updateRouteData() {
		if (mRouteDataItems != null && !mRouteDataItems.isEmpty()) {
			TrafficItem[] trafficItems = RouteManager.nativeGetComputedTrafficForRoutes();
			// Delays are matched to routes by position, so they are applied only when the native
			// layer returned one item per route.
			if (mRouteDataItems.size() == trafficItems.length) {
				for (int i = 0; i < mRouteDataItems.size(); i++) {
					TrafficItem trafficItem = trafficItems[i];
					RouteData routeData = mRouteDataItems.get(i);
					routeData.setTrafficDelay(trafficItem.getDelay());
				}
				// Tags the routes again once their delays are set.
				mRouteDataItems = parseRouteDataItems(mRouteDataItems);
			}
		}
	}

	@Override
	public void onConnectionChanged(Boolean connected) {

	}

	@Override
	public void onSpeedCamsReady(ArrayList<SpeedCamItem> speedCams) {

	}

	private void setMenuDrivingModeTitle() {

		// Before onPrepareOptionsMenu has stored the menu item this does nothing.
		if (mActionSwitchDrivingMode != null) {

			// The title names the mode the user would switch to: the pedestrian label in car mode,
			// the driving label otherwise.
			mActionSwitchDrivingMode.setTitle(getContext().getString(
				mRouteComputeMode == RouteManager.RouteComputeMode.MODE_CAR
				? R.string.anui_quickMenu_pedestrianMode
				: R.string.anui_quickMenu_drivingMode));

			mToolbar.invalidateMenuStrings();
		}

	}

	@Override
	protected void onStartChanged(boolean isStartFromCurrentLocation) {
		super.onStartChanged(isStartFromCurrentLocation);
		// In demonstration mode the preview button is set up again, since a new start point may
		// change it.
		if(mUseDemonstration) {
			mRouteSelectionBottomSheetView.setupPreviewButton();
		}
	}
}
