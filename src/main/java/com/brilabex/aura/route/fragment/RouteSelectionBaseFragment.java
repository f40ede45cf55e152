package com.brilabex.aura.route.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.interfaces.AlternativeRouteSelectedListener;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.helper.tracker.RouteSelectionScreenTracker;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.data.SpeedCamItem;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.ArrayList;

/**
 * Route selection: computes the routes to the destination the route data holds (or to an
 * itinerary given as the "itinerary" argument), shows them, and starts navigation on the chosen
 * one. A failed computation shows the error and goes back to the map.
 */
public abstract class RouteSelectionBaseFragment extends AbstractScreenFragment implements Router.ComputeRouteListener,
		ConnectionChangeListener, BackPressedListener, AlternativeRouteSelectedListener {

	/**
	 * Actions of the start button.
	 */
	public static final int BUTTON_START = 0;
	public static final int BUTTON_PREVIEW = 1;

	protected RouteManager.RouteComputeMode mRouteComputeMode;
	protected boolean mComputing;
	protected boolean mUseDemonstration;
	protected TrafficItem mTraffic;

	private Router mRouter;
	private RouteNavigateData mRouteNavigateData;
	private RouteSelectionScreenTracker mRouteSelectionScreenTracker;
	private boolean mStartFromCurrentLocation;

	/**
	 * The route selection screen the app uses.
	 */
	public static Class<? extends AbstractScreenFragment> getActiveRouteSelectionClass() {
		return RouteSelectionBottomSheetFragment.class;
	}

	/**
	 * Adds the route overview over the current screen; Back closes it.
	 */
	public static void openRouteOverviewFragment(Activity activity, FragmentResultCallback callback) {
		Fragments.getBuilder(activity, R.id.layer_overlay)
				.forClass(RouteOverviewFragment.class)
				.withTag("fragment_route_overview_tag")
				.addToBackStack(true)
				.setCallback(callback)
				.add();
	}

	protected abstract int getLayoutId();

	/**
	 * How much of the screen's bottom the route selection covers.
	 */
	protected abstract int getMarginBottom();

	protected abstract void showTrafficAndSpeedCams(boolean visible);

	protected abstract void updateTraffic(TrafficItem trafficItem);

	public abstract void onSpeedCamsReady(ArrayList<SpeedCamItem> speedCams);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Context context = view.getContext();
		final Bundle arguments = getArguments();

		mRouteNavigateData = RouteNavigateData.getInstance(getActivity());
		mRouter = new Router(mRouteNavigateData);
		mRouteComputeMode = mRouteNavigateData.getDefaultComputeMode();
		mStartFromCurrentLocation = mRouteNavigateData.isStartFromCurrentLocation();
		mUseDemonstration = BrilabexFeatures.FEATURE_DEMO_IN_SEARCH;
		mRouteSelectionScreenTracker = new RouteSelectionScreenTracker(context, arguments != null ? arguments.getString("source") : null);

		NetworkEventsReceiver.registerConnectionChangeListener(this);
		RouteEventsReceiver.registerAlternativeRouteSelectedListener(this);
		((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);

		final String itinerary = arguments != null ? arguments.getString("itinerary") : null;
		if (!TextUtils.isEmpty(itinerary)) {
			mComputing = mRouter.computeRoute(context, itinerary, this);
			if (mRouter.getComputeMode() != null) {
				mRouteComputeMode = mRouter.getComputeMode();
			}
		} else {
			startComputing();
		}
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		mToolbar = toolbar;
		toolbar.inflateMenu(R.menu.route_selection);
		toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A start set elsewhere (e.g. from search) while this screen waited.
		final boolean startFromCurrentLocation = mRouteNavigateData.isStartFromCurrentLocation();
		if (startFromCurrentLocation != mStartFromCurrentLocation) {
			mStartFromCurrentLocation = startFromCurrentLocation;
			onStartChanged(startFromCurrentLocation);
		}
	}

	/**
	 * Computes the routes again in the current mode; the menu can't switch modes meanwhile.
	 */
	protected void startComputing() {
		mComputing = mRouter.computeRoute(mRouteNavigateData.isStartFromCurrentLocation() ? 0 : 1, mRouteComputeMode, this);
		updateMenu();
	}

	protected void onStartChanged(boolean isStartFromCurrentLocation) {
		startComputing();
	}

	protected RouteSelectionScreenTracker getRouteSelectionScreenTracker() {
		return mRouteSelectionScreenTracker;
	}

	private void updateMenu() {
		if (mToolbar != null) {
			onPrepareOptionsMenu(mToolbar.getMenu());
		}
	}

	@Override
	public void onComputingStarted() {
	}

	/**
	 * The first route is the selected one; its traffic is the engine's first answer.
	 */
	@Override
	public void onComputingFinished(ArrayList<RouteData> routes) {
		mComputing = false;
		final TrafficItem[] traffic = RouteManager.nativeGetComputedTrafficForRoutes();
		mTraffic = traffic.length > 0 ? traffic[0] : null;
		showTrafficAndSpeedCams(true);
		updateMenu();
	}

	@Override
	public void onAlternativeComputed() {
	}

	@Override
	public void onComputingError(String errorMessage) {
		mComputing = false;
		updateMenu();
		mRouteSelectionScreenTracker.trackAction("compute error");
		final Context context = getContext();
		if (context != null) {
			mRouter.showErrorDialog(context, errorMessage, null, dialog -> goToMap());
		}
	}

	/**
	 * Another of the computed routes was chosen (on the map); its traffic comes with it.
	 */
	@Override
	public void onAlternativeRouteSelected(Integer currentlySelectedRoute, TrafficItem traffic) {
		mTraffic = traffic;
		updateTraffic(traffic);
	}

	/**
	 * Starts navigating the selected route, or its demonstration.
	 */
	protected void onStartButtonClicked(int buttonAction) {
		final Activity activity = getActivity();
		if (activity != null && mRouter.getComputeMode() != null) {
			if (buttonAction == BUTTON_PREVIEW) {
				mRouteSelectionScreenTracker.trackAction("preview");
				DemoManager.nativeDemonstrateStartAsync(0, activity);
			} else {
				mRouteSelectionScreenTracker.trackAction("start");
			}
			mRouter.fillNavigateFragment(Fragments.getBuilder(activity, R.id.layer_base)).replace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
	}

	/**
	 * Back leaves route selection: the route is dropped and the map comes back.
	 */
	@Override
	public boolean onBackPressed() {
		if (!isResumed() || !Fragments.isLayerVisibleToUser(getActivity(), R.id.layer_base)) {
			return false;
		}
		mRouteSelectionScreenTracker.trackAction("back");
		RouteManager.nativeStopComputingRemoveRouteAsync();
		mRouteNavigateData.clearRouteWaypoints(getContext());
		goToMap();
		return true;
	}

	private void goToMap() {
		final Activity activity = getActivity();
		if (activity != null && isAdded()) {
			Fragments.getBuilder(activity, R.id.layer_base)
					.forClass(MapFragment.class)
					.withTag("fragment_walk_map")
					.replace();
		}
	}

	@Override
	public void onDestroyView() {
		NetworkEventsReceiver.unregisterConnectionChangeListener(this);
		RouteEventsReceiver.unregisterAlternativeRouteSelectedListener(this);
		((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
		super.onDestroyView();
	}
}
