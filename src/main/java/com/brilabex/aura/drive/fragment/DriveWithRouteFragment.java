/*
 * Runs the car navigation screen while a route is active, on top of the shared behaviour of
 * NavigateFragment. When the view is created it sets the native navigation mode, registers for
 * junction events, builds the action-control holders and may show a short demo teaser, and
 * onDestroyView undoes the augmented-reality, listener and holder setup. The augmented-reality
 * quick menu item is kept in a field so that camera permission results and navigation lock and
 * unlock can update it, and mAugmentedRealityEnabled remembers whether AR was on when navigation
 * was unlocked. When the route finishes or a Bluetooth disconnect broadcast arrives, this screen
 * is replaced by a fragment chosen from the vehicle speed or from the receiver's success or error
 * path.
 */
package com.brilabex.aura.drive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.connectivity.bluetooth.BluetoothAclActionReceiver;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.JunctionChangeListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.ParkingActionControlHolder;
import com.brilabex.aura.navigate.ScoutActionControlHolder;
import com.brilabex.aura.navigate.SimpleLaneAssistHolder;
import com.brilabex.aura.navigate.SwitchToPedestrianControlHolder;
import com.brilabex.aura.navigate.fragment.NavigateFragment;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemDriveWithRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.PedestrianWithRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemDriveWithRoute;
import com.brilabex.aura.quickmenu.items.SkipWaypointQuickMenuItem;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.quickmenu.items.augmentedreality.AugmentedRealityQuickMenuItem;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.AugmentedRealityCameraView;
import com.brilabex.aura.views.DemoTeasingView;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.ArrayList;
import java.util.List;

public class DriveWithRouteFragment extends NavigateFragment implements JunctionChangeListener,
		AugmentedRealityQuickMenuItem.PermissionCallback
{

	private ParkingActionControlHolder mParkingActionControlHolder;
	private ScoutActionControlHolder mScoutActionControlHolder;
	private SwitchToPedestrianControlHolder mSwitchToPedestrianActionControlHolder;
	private View mNotificationCenter;
	private AugmentedRealityCameraView mAugmentedRealityCameraView;
	/**
	 * Set only from the native query in onUnlockNavi and read in onLockNavi, so AR that was
	 * switched off on unlock is switched back on at the next lock.
	 */
	private boolean mAugmentedRealityEnabled;
	private SimpleLaneAssistHolder mSimpleLaneAssistHolder;
	private QuickMenuView mReportingQuickMenuView;
	/**
	 * Stays null until createQuickMenuItems runs, which is why every use below checks it first.
	 */
	private AugmentedRealityQuickMenuItem mAugmentedRealityQuickMenuItem;

	@Override
	protected List<QuickMenuItem> createQuickMenuItems() {
		Context context = getContext();
		List<QuickMenuItem> items = new ArrayList<>();
		items.add(new RouteInfoQuickMenuItemDriveWithRoute(context));
		items.add(new PedestrianWithRouteQuickMenuItem(context));
		items.add(new CancelRouteQuickMenuItemDriveWithRoute(context));
		items.add(new HudQuickMenuItem(context));
		items.add(new DashCameraQuickMenuItem(context));
		items.add(new SoundsQuickMenuItem(context));
		items.add(new SkipWaypointQuickMenuItem(context));
		// Passing this as the PermissionCallback lets the item ask for the camera permission
		// through requestCameraARPermission, whose answer arrives in onRequestPermissionsResult.
		mAugmentedRealityQuickMenuItem = new AugmentedRealityQuickMenuItem(context, this);
		items.add(mAugmentedRealityQuickMenuItem);
		return items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drive_with_route, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Context context = getContext();
		MapControlsManager.nativeSetNaviTypeAsync(2);
		MapControlsManager.setNavi3DMode(context);
		// Paired with the unregister call in onDestroyView; until then junction events reach
		// onJunctionViewChanged.
		RouteEventsReceiver.registerJunctionChangeListener(this);
		// Needs mMiddleScreenViewsSwitcher, so it must stay after super.onViewCreated, which is
		// where the base class can have set that field.
		initSimpleLaneAssist();

		ActionControlViewSwitcher actionControlViewSwitcher = (ActionControlViewSwitcher) view.findViewById(R.id.abc_screen_simple_overlay_action_mode);
		mParkingActionControlHolder = new ParkingActionControlHolder(actionControlViewSwitcher,
																	 actionControlViewSwitcher.findViewById(R.id.parkingContainer));
		mScoutActionControlHolder = new ScoutActionControlHolder(actionControlViewSwitcher,
																 (ViewGroup) actionControlViewSwitcher.findViewById(R.id.scoutContainer));
		mSwitchToPedestrianActionControlHolder = new SwitchToPedestrianControlHolder(actionControlViewSwitcher,
																					 (ViewGroup) actionControlViewSwitcher.findViewById(R.id.switchToPedestrianContainer));
		mNotificationCenter = view.findViewById(R.id.notificationCenter);

		// Searched from the root view rather than this fragment's view, so the camera view may sit
		// outside this fragment's own layout.
		mAugmentedRealityCameraView = (AugmentedRealityCameraView) view.getRootView().findViewById(R.id.augmentedRealityCameraView);

		if (BrilabexFeatures.FEATURE_DEMO_IN_NAVI) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Counts how many times the teaser has been shown; it survives restarts because it is
			// stored in the default shared preferences.
			int counter = preferences.getInt("pref_demo_in_navi_counter", 0);

			// show the demo teaser a limited number of times, only in portrait on wifi
			if (counter < 3 &&
				getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
				ConnectionManager.isWifiConnected(context) && !DemoManager.nativeIsDemoRunning()) {
				final ViewGroup navigationTop = (ViewGroup) view.findViewById(R.id.topContainerWithTrialBanner);
				final DemoTeasingView demoTeasingView = new DemoTeasingView(context);
				demoTeasingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																			  ViewGroup.LayoutParams.WRAP_CONTENT));
				demoTeasingView.setBackgroundColor(UiUtils.getColor(context, R.color.li));
				// Index 0 places the teaser above the existing children of the top container.
				navigationTop.addView(demoTeasingView, 0);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delayed removal can fire after the fragment is gone, so it only
						// touches the container while the fragment is still added and not being
						// removed.
						if (isAdded() && !isRemoving()) {
							navigationTop.removeView(demoTeasingView);
						}
					}
				}, 10000L);
				// Pre-increment stores the new count, so with a stored value of 2 the teaser shows
				// once more, 3 is saved, and the counter < 3 test keeps it hidden from then on.
				preferences.edit().putInt("pref_demo_in_navi_counter", ++counter).apply();
			}
		}
	}

	@Override
	protected void setUpQuickMenu(View view) {
		super.setUpQuickMenu(view);
		final Context context = view.getContext();
		mReportingQuickMenuView = (QuickMenuView) view.findViewById(R.id.reportingMenuBottomSheet);
		// The reporting menu is a separate bottom sheet from the main quick menu, filled with the
		// reporting items and opened by the controlsReport button.
		mReportingQuickMenuView.init(ReportingItem.provideItems(context));
		view.findViewById(R.id.controlsReport)
				.setOnClickListener(new QuickMenuClickListener(mReportingQuickMenuView, context, 1));
	}

	@Override
	protected void closeQuickMenu() {
		// The reporting sheet is closed first, so a single close call shuts both menus.
		mReportingQuickMenuView.close();
		super.closeQuickMenu();
	}

	@Override
	protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
		// Gives this screen the same tag that the car-navigation fragment is looked up by
		// elsewhere.
		builder.withTag("fragment_navigate_car_tag");
	}

	private void initSimpleLaneAssist() {
		// The holder exists only when this feature flag is on, and onDestroyView checks the same
		// flag before destroying it.
		if (BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST) {
			mSimpleLaneAssistHolder = new SimpleLaneAssistHolder((ViewGroup) mMiddleScreenViewsSwitcher.findViewById(R.id.simpleLaneAssistHolder),
																 mMiddleScreenViewsSwitcher);
		}
	}

	@Override
	public void requestCameraARPermission() {
		// The request code 81 must match the one tested in onRequestPermissionsResult, or the
		// answer is ignored here.
		requestPermissions(new String[] { Manifest.permission.CAMERA }, 81);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 81) {
			// An empty result array counts as a denial and falls into the snackbar branch.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Activity activity = getActivity();
				if (activity != null && mAugmentedRealityQuickMenuItem != null) {
					mAugmentedRealityQuickMenuItem.onCameraPermissionGranted(activity, mQuickMenuView);
				}
			} else {
				// After a denial, a false rationale answer means the user chose not to be asked
				// again, so only the system settings screen can grant the permission.
				final boolean neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);

				final Pair<String, String> texts = PermissionUtils.getCameraPermissionSnackBarTexts(neverAskAgain,
																								   getContext());

				final Snackbar snackBar = PermissionUtils.getSnackbar(getFragmentManager(), texts.first, 0,
																	  getView());
				// With no snackbar the method returns at once, so closeQuickMenu below is skipped
				// on this path.
				if (snackBar == null) {
					return;
				}

				snackBar.setAction(texts.second, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The action either opens the app's permission settings or repeats the
						// runtime request, matching the case worked out above.
						if (neverAskAgain) {
							PermissionUtils.openPermissionScreen(getContext());
						} else {
							requestCameraARPermission();
						}
					}
				}).show();
			}
			// Runs after a grant and after a denial that produced a snackbar, closing both the
			// main and reporting menus.
			closeQuickMenu();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// These holders are created in onViewCreated, so a configuration change is expected only
		// while the view exists.
		mParkingActionControlHolder.onConfigurationChanged();
		mScoutActionControlHolder.onConfigurationChanged();
		mSwitchToPedestrianActionControlHolder.onConfigurationChanged();
	}

	@Override
	protected void changeInfoBarDimensions() {
		View view = getView();
		if (view != null) {
			// The speed limit view gets its bottom margin from a dimension resource before the
			// base class adjusts the info bar; nothing happens when the view is gone.
			int bottomMargin = getResources().getDimensionPixelSize(R.dimen.jb);
			View speedLimitView = view.findViewById(R.id.speedLimitView);
			if (speedLimitView != null) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) speedLimitView.getLayoutParams();
				params.bottomMargin = bottomMargin;
				speedLimitView.setLayoutParams(params);
			}

			super.changeInfoBarDimensions();
		}
	}

	@Override
	public void onRouteFinished() {
		super.onRouteFinished();
		// The speed arrives asynchronously, so the fragment may already be detached or paused when
		// the result comes back, hence the activity and isResumed checks.
		PositionInfo.nativeGetCurrentVehicleSpeedAsync(new ObjectHandler.ResultListener<Double>() {
			@Override
			public void onResult(Double currentVehicleSpeed) {
				final FragmentActivity activity = getActivity();
				if (activity != null && isResumed()) {

					// still moving fast: keep free driving, otherwise go back to the map
					final Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
					// For example, a speed of 30.0 keeps the user in free driving with
					// DriveNoRouteFragment, while 10.0 returns to MapFragment; exactly 25.0 counts
					// as free driving.
					if (currentVehicleSpeed >= 25.0) {
						builder.forClass(DriveNoRouteFragment.class)
								.withTag("fragment_drive_no_route");
					} else {
						builder.forClass(MapFragment.class)
								.withTag("fragment_walk_map");
					}
					// Replaces whatever fragment sits in the base layer, removing this navigation
					// screen.
					builder.replace();
				}
			}
		});
	}

	@Override
	protected boolean canShowTooltip() {
		// Tooltips are turned off on this screen.
		return false;
	}

	@Override
	protected BroadcastReceiver getBtActionReceiver() {
		// A success switches to walking navigation with the route recomputed in pedestrian mode,
		// while an error falls back to free driving without a route.
		return new BluetoothAclActionReceiver(getActivity()) {
			@Override
			protected void provideOnSuccessFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(WalkWithRouteFragment.class)
						.withTag("fragment_navigate_walk_tag");
			}

			@Override
			protected void provideOnErrorFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(DriveNoRouteFragment.class)
						.withTag("fragment_drive_no_route");
			}

			@Override
			protected RouteManager.RouteComputeMode getRecomputeMode() {
				return RouteManager.RouteComputeMode.MODE_PEDESTRIAN;
			}
		};
	}

	@Override
	protected IntentFilter getBtIntentFilter() {
		// The filter matches only this custom action, so the receiver reacts to nothing else.
		return new IntentFilter("bt_device_disconnected");
	}

	@Override
	public void onJunctionViewChanged(Boolean shown) {
		// While a junction view is shown, the middle-screen views and the notification center are
		// hidden, and they return when it closes.
		UiUtils.makeViewVisible(mMiddleScreenViewsSwitcher, !shown);
		UiUtils.makeViewVisible(mNotificationCenter, !shown);
	}

	@Override
	protected boolean enableAutoClose() {
		// Returning true turns on the automatic closing that the base class offers.
		return true;
	}

	@Override
	public void onLockNavi(Boolean isAutorotate) {
		super.onLockNavi(isAutorotate);
		// Restores AR only if onUnlockNavi found it on, updating the native state, the camera
		// preview and the quick menu item together.
		if (mAugmentedRealityEnabled) {
			MapControlsManager.nativeSetAugmentedRealityAsync(true);
			mAugmentedRealityCameraView.setPreviewEnabled(true);
			if (mAugmentedRealityQuickMenuItem != null) {
				mAugmentedRealityQuickMenuItem.updateStateAndTitle(mQuickMenuView, true);
			}
		}
	}

	@Override
	public void onUnlockNavi(Boolean wasAutoRotate) {
		super.onUnlockNavi(wasAutoRotate);
		// The native state is read asynchronously, and its answer is stored before AR is switched
		// off so that onLockNavi can bring it back.
		MapControlsManager.nativeIsAugmentedRealityEnabledAsync(new ObjectHandler.ResultListener<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				mAugmentedRealityEnabled = result;
				if (mAugmentedRealityEnabled) {
					MapControlsManager.nativeSetAugmentedRealityAsync(false);
					mAugmentedRealityCameraView.setPreviewEnabled(false);
					if (mAugmentedRealityQuickMenuItem != null) {
						mAugmentedRealityQuickMenuItem.updateStateAndTitle(mQuickMenuView, false);
					}
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Reads the native state directly because the cached flag may be stale, and turns off both
		// native AR and the camera preview so neither outlives the screen.
		if (MapControlsManager.nativeIsAugmentedRealityEnabled()) {
			MapControlsManager.nativeSetAugmentedRealityAsync(false);
			mAugmentedRealityCameraView.setPreviewEnabled(false);
		}

		RouteEventsReceiver.unregisterJunctionChangeListener(this);

		if (BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST) {
			mSimpleLaneAssistHolder.destroy();
		}

		// Each holder built in onViewCreated is destroyed here, matching its creation.
		mParkingActionControlHolder.destroy();
		mScoutActionControlHolder.destroy();
		mSwitchToPedestrianActionControlHolder.destroy();
	}

}
