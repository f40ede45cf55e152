/*
 * Walking navigation screen built on NavigateFragment, which calls the hooks overridden here.
 * These hooks supply the quick menu items, the layout, the fragment tag, the tooltip switch and
 * the resume button action. When the view is created, the map is put into its 2D walking setup and
 * the info bar's report button is swapped for a lock button. A Bluetooth receiver watching the
 * "bt_device_connected" action moves navigation to the car route screen, or back to the walking
 * map on error. When the route finishes while this fragment is resumed, the base layer is replaced
 * with the walking map.
 */
package com.brilabex.aura.walk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.connectivity.bluetooth.BluetoothAclActionReceiver;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.fragment.NavigateFragment;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemWalkWithRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.DriveWithRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemWalkWithRoute;
import com.brilabex.aura.quickmenu.items.SkipWaypointQuickMenuItem;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.quickmenu.items.augmentedreality.AugmentedRealityPedestrianWithRouteQuickMenuItem;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.LockActionImageButton;
import com.brilabex.aura.views.QuickMenuImageButton;

import java.util.ArrayList;
import java.util.List;

public class WalkWithRouteFragment extends NavigateFragment {

	@Override
	protected List<QuickMenuItem> createQuickMenuItems() {
		// The context is read once and shared by every item, and the order of the adds is the
		// order in which the base class receives the items.
		final Context context = getContext();
		final List<QuickMenuItem> result = new ArrayList<>();

		result.add(new RouteInfoQuickMenuItemWalkWithRoute(context));
		result.add(new DriveWithRouteQuickMenuItem(context));
		result.add(new CancelRouteQuickMenuItemWalkWithRoute(context));
		result.add(new HudQuickMenuItem(context));
		result.add(new DashCameraQuickMenuItem(context));
		result.add(new SoundsQuickMenuItem(context));
		result.add(new SkipWaypointQuickMenuItem(context));
		result.add(new AugmentedRealityPedestrianWithRouteQuickMenuItem(context));

		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_walk_with_route, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These three calls run after super.onViewCreated, so the base setup has finished before
		// the map is put into its walking state. The numeric navi type is passed through
		// unchanged.
		MapControlsManager.nativeSetMapView2DAsync(true);
		MapControlsManager.nativeSetNaviTypeAsync(1);
		MapControlsManager.nativeLockVehicleAutoRotateAsync();

		// Runs after the layout is inflated and the base class has set up its views, since it
		// edits the info bar's children directly.
		switchRouteReportButtonToLockButton(view);
	}

	@Override
	protected void fillFragmentBuilderParams(Fragments.FragmentBuilder fragmentBuilder) {
		fragmentBuilder.withTag("fragment_navigate_walk_tag");
	}

	@Override
	protected boolean canShowTooltip() {
		return false;
	}

	@Override
	protected void resumeButtonAction(final Context context) {
		// mWasAutoRotate comes from the base class and decides which lock mode the resume button
		// restores: auto-rotate lock when it was set, plain vehicle lock otherwise.
		if (mWasAutoRotate) {
			MapControlsManager.nativeLockVehicleAutoRotateAsync();
		} else {
			MapControlsManager.nativeLockVehicleAsync();
		}
	}

	private void switchRouteReportButtonToLockButton(View view) {
		LinearLayout infobar = view.findViewById(R.id.infoBar);
		// Only the first report button matching both checks is replaced. The loop breaks right
		// after removing it, so the index shift caused by removeViewAt never affects the
		// iteration.
		for (int i = 0; i < infobar.getChildCount(); i++) {
			View child = infobar.getChildAt(i);

			if (child instanceof QuickMenuImageButton && child.getId() == R.id.controlsReport) {
				infobar.removeViewAt(i); // remove old route report button

				// put a lock button in its place
				final LockActionImageButton lockActionImageButton = (LockActionImageButton) LayoutInflater.from(infobar.getContext()).inflate(R.layout.lock_image_button, infobar, false);
				lockActionImageButton.setState(2, true);
				// The lock button is added at index 0, as the first child of the info bar,
				// whatever index i the removed button had.
				infobar.addView(lockActionImageButton, 0);

				break;
			}
		}
	}

	@Override
	protected BroadcastReceiver getBtActionReceiver() {
		// On a Bluetooth connection, the success path opens DriveWithRouteFragment under the car
		// tag. The error path opens the walking map instead. Car mode is requested for the route
		// recompute.
		return new BluetoothAclActionReceiver(getActivity()) {
			@Override
			protected void provideOnSuccessFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(DriveWithRouteFragment.class)
						.withTag("fragment_navigate_car_tag");
			}

			@Override
			protected void provideOnErrorFragment(Fragments.FragmentBuilder builder) {
				builder.forClass(MapFragment.class)
						.withTag("fragment_walk_map");
			}

			@Override
			protected RouteManager.RouteComputeMode getRecomputeMode() {
				return RouteManager.RouteComputeMode.MODE_CAR;
			}
		};
	}

	@Override
	protected IntentFilter getBtIntentFilter() {
		// Only this custom action is delivered to the receiver above.
		return new IntentFilter("bt_device_connected");
	}

	@Override
	public void onRouteFinished() {
		super.onRouteFinished();

		final FragmentActivity activity = getActivity();
		// Navigation happens only while the fragment is attached and resumed, so a route finishing
		// in the background leaves this screen in place. The map is opened with lock_state 1 and
		// no back stack entry.
		if (activity != null && isResumed()) {
			final Bundle data = new Bundle();
			data.putInt("lock_state", 1);

			Fragments.getBuilder(activity, R.id.layer_base)
					.forClass(MapFragment.class)
					.withTag("fragment_walk_map")
					.setData(data)
					.replace();
		}
	}
}
