package com.brilabex.aura.drive.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.fragment.NavigateFragment;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemDriveNoRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.PedestrianNoRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemDriveNoRoute;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.quickmenu.items.augmentedreality.AugmentedRealityNoRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;
import com.brilabex.aura.views.QuickMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Driving without a route: the map follows the car in 3D with speed and street, the quick menu and
 * the reporting menu. When the car's Bluetooth device disconnects, the walking map follows.
 */
public class DriveNoRouteFragment extends NavigateFragment {

	private QuickMenuView mReportingQuickMenuView;

	@Override
	protected List<QuickMenuItem> createQuickMenuItems() {
		Context context = getContext();
		List<QuickMenuItem> items = new ArrayList<>();
		items.add(new RouteInfoQuickMenuItemDriveNoRoute(context));
		items.add(new PedestrianNoRouteQuickMenuItem(context));
		items.add(new CancelRouteQuickMenuItemDriveNoRoute(context));
		items.add(new HudQuickMenuItem(context));
		items.add(new DashCameraQuickMenuItem(context));
		items.add(new SoundsQuickMenuItem(context));
		items.add(new AugmentedRealityNoRouteQuickMenuItem(context));
		return items;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_drive_no_route, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MapControlsManager.nativeSetNaviTypeAsync(2);
		MapControlsManager.setNavi3DMode(view.getContext());
		MapControlsManager.nativeLockVehicleAutoRotateAsync();
	}

	@Override
	protected void setUpQuickMenu(View view) {
		super.setUpQuickMenu(view);
		final Context context = view.getContext();
		mReportingQuickMenuView = (QuickMenuView) view.findViewById(R.id.reportingMenuBottomSheet);
		mReportingQuickMenuView.init(ReportingItem.provideItems(context));
		view.findViewById(R.id.controlsReport)
				.setOnClickListener(new QuickMenuClickListener(mReportingQuickMenuView, context, 1));
	}

	@Override
	protected void closeQuickMenu() {
		if (mReportingQuickMenuView != null) {
			mReportingQuickMenuView.close();
		}
		super.closeQuickMenu();
	}

	@Override
	protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
		builder.withTag("fragment_drive_no_route");
	}

	@Override
	protected boolean canShowTooltip() {
		return false;
	}

	@Override
	protected boolean enableAutoClose() {
		return true;
	}

	@Override
	protected void resumeButtonAction(Context context) {
		MapControlsManager.nativeLockVehicleAutoRotateAsync();
	}

	@Override
	protected BroadcastReceiver getBtActionReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final FragmentActivity activity = getActivity();
				if (activity != null && isResumed()) {
					Fragments.getBuilder(activity, R.id.layer_base)
							.forClass(MapFragment.class)
							.withTag("fragment_walk_map")
							.replace();
				}
			}
		};
	}

	@Override
	protected IntentFilter getBtIntentFilter() {
		return new IntentFilter("bt_device_disconnected");
	}
}
