package com.brilabex.aura.dashboard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.dashboard.DashboardGridView;
import com.brilabex.aura.dashboard.DashboardPlugin;
import com.brilabex.aura.dashboard.DashboardPluginAdapter;
import com.brilabex.aura.dashboard.plugins.NavigateToPhotoDashPlugin;
import com.brilabex.aura.dashboard.plugins.SosDashPlugin;
import com.brilabex.aura.dashboard.plugins.TripomaticDashPlugin;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.NavigateToPhotoHelper;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard: a grid of tiles (plugins), each opening a feature. A plugin that locks the
 * dashboard leaves its tiles disabled until the screen it opened reports back. A photo picked for
 * navigate-to-photo comes back here: the place it was taken becomes the route's destination.
 */
public class DashboardFragment extends AbstractScreenFragment implements BaseFragmentResultCallback {

	private final List<DashboardPlugin> mPlugins = new ArrayList<>();
	private DashboardGridView mGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dashboard, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPlugins.clear();
		mPlugins.add(new SosDashPlugin());
		mPlugins.add(new NavigateToPhotoDashPlugin());
		mPlugins.add(new TripomaticDashPlugin());

		mGrid = (DashboardGridView) view.findViewById(R.id.dashboardGrid);
		mGrid.setAdapter(new DashboardPluginAdapter(view.getContext(), mPlugins));
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (!mGrid.isEnabled()) {
					return;
				}
				DashboardPlugin plugin = mPlugins.get(position);
				plugin.performAction(DashboardFragment.this);
				if (plugin.shouldLockDashboard()) {
					setLocked(true);
				}
			}
		});
	}

	private void setLocked(boolean locked) {
		mGrid.setEnabled(!locked);
		((DashboardPluginAdapter) mGrid.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * The screen a tile opened has closed.
	 */
	@Override
	public void onFragmentFinished(boolean isOk) {
		if (mGrid != null) {
			setLocked(false);
		}
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		toolbar.setTitle(ResourceManager.getCoreString(toolbar.getContext(), R.string.anui_dashboard_title));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NavigateToPhotoHelper.REQUEST_CODE_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			navigateToPhoto(NavigateToPhotoHelper.handlePhotoChosen(getContext(), data.getData()));
		}
	}

	/**
	 * @param latLon "latitude,longitude" in degrees, or null when the photo has no location
	 */
	private void navigateToPhoto(String latLon) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (latLon == null) {
			SToast.makeText(activity, R.string.anui_dashboard_navigateToPhoto_noLocation, Toast.LENGTH_LONG).show();
			return;
		}

		final String[] parts = latLon.split(",");
		final LongPosition position = LongPosition.fromDegrees(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
		((PoiDetailFragmentResultCallback) activity).onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO,
				MapSelection.createSelectionFromPosition(position), "navigate to photo");
		performHomeAction();
	}
}
