/*
 * Base class for screen fragments that handles the result of location permission requests. On a
 * grant it opens the GPS feature and dismisses any denial snackbar still showing. On a denial it
 * shows a snackbar whose action either opens the permission settings screen or calls an
 * overridable hook. It also offers a snackbar that hides the keyboard and leads to map management.
 */
package com.brilabex.aura.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.util.Pair;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.utils.PermissionUtils;

public abstract class AbstractScreenFragment extends AbstractFragment {
	protected static final long MAGIC_ON_RESUME_CONSTANT = 700;

	/**
	 * Holds the latest denial snackbar, so a later grant can dismiss it; it is null if none was
	 * created.
	 */
	private Snackbar mPermissionSnackbar;

	public View getSnackbarFriendlyView() {
		return getView();
	}

	public void onLocationPermissionResultGranted(int requestCode) {
		BrilabexMain.getInstance().getFeature().getGpsFeature().open();
		if (mPermissionSnackbar != null) {
			mPermissionSnackbar.dismiss();
		}
	}

	/**
	 * Empty hook; subclasses override it to react to a denial before the snackbar is shown.
	 */
	public void onLocationPermissionResultDenied(int requestCode) {

	}

	/**
	 * Empty hook called from the snackbar action when the system may still show the permission
	 * dialog.
	 */
	public void onLocationPermissionSnackbarClick(int requestCode) {

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// location permission request codes; 74 keeps the snackbar shown indefinitely
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
				// Only the first result is checked; an empty results array counts as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onLocationPermissionResultGranted(requestCode);
				} else {
					onLocationPermissionResultDenied(requestCode);
					// After a denial, a false rationale flag means the system dialog will not
					// appear again, so the action must send the user to settings.
					final boolean neverAskAgain = shouldShowRequestPermissionRationale(
							Manifest.permission.ACCESS_FINE_LOCATION) == false;
					Pair<String, String> snackbarTexts = PermissionUtils.getLocationPermissionSnackBarTexts(neverAskAgain, getContext());
					int duration = requestCode == 74 ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;
					// getSnackbar may return null; then nothing is shown and the field is set to
					// null.
					mPermissionSnackbar = PermissionUtils.getSnackbar(getFragmentManager(), snackbarTexts.first, duration, getView());
					if (mPermissionSnackbar != null) {
						mPermissionSnackbar.setAction(snackbarTexts.second, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// neverAskAgain is captured at denial time and is not rechecked
								// when the action is tapped.
								if (neverAskAgain) {
									PermissionUtils.openPermissionScreen(getContext(), true,
											getResources().getString(R.string.fine_location_permission_info));
								} else {
									onLocationPermissionSnackbarClick(requestCode);
								}
							}
						}).show();
					}
				}
				break;
		}
	}


	protected void hideKeyboardAndShowMissingMapsSnackBar(final View rootView) {
		// A null root view skips both hiding the keyboard and showing the snackbar.
		if (null == rootView) {
			return;
		}

		OfflineHomeActivity.hideKeyboard(rootView);
		final Activity activity = getActivity();

		Snackbar.make(rootView, ResourceManager.getCoreString(activity, R.string.anui_search_fts_snackbar_download_missing_map), Snackbar.LENGTH_LONG)
				.setAction(ResourceManager.getCoreString(activity, R.string.anui_search_fts_snackbar_go_to_maps), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The manage-maps screen is added on top of the dashboard layer rather
						// than replacing it, and goes on the back stack.
						Fragments.getBuilder(activity, R.id.layer_dashboard)
								.forClass(OfflineManageMapsFragment.class)
								.withTag("fragment_manage_maps_offline")
								.addToBackStack(true)
								.add();
					}
				})
				.show();
	}

}
