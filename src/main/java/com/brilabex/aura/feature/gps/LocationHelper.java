/*
 * Asks the user to turn on GPS, either through a one-time dialog flow or, after that flow has run,
 * through a snackbar whose action restarts the same flow. The dialog flow checks the location
 * permission and the GPS state first. It then uses a Play Services settings check that can start a
 * system resolution dialog under request code 4321, and falls back to a plain dialog that opens
 * the system location settings. A shared-preferences flag, set when a Play Services client is
 * built, decides between the dialog and the snackbar. Outcomes reach the caller through
 * GoogleApiClientCallback.
 */
package com.brilabex.aura.feature.gps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

public class LocationHelper {

	private final Context mContext;
	private Snackbar mNoGpsSnackbar;
	/**
	 * In-memory copy of the persisted preference; once true, showNoGPSComponent goes to the
	 * snackbar instead of the dialog flow.
	 */
	private boolean mWasNoGPSDialogAlreadyShown;
	/**
	 * Built on the first Play Services pass and then reused; later passes reconnect it, which
	 * fires onConnected again and reruns the settings check.
	 */
	private GoogleApiClient mGoogleApiClient;

	public LocationHelper(Context context) {

		mContext = context;
		// Read only here, so a later change to the preference made outside this instance is not
		// seen by it.
		mWasNoGPSDialogAlreadyShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"pref_was_no_gps_dialog_already_shown", false);
	}

	/**
	 * With showText false the snackbar uses LENGTH_LONG rather than staying until dismissed.
	 */
	public void showNoGPSComponent(View parentView, GoogleApiClientCallback googleApiClientCallback) {

		showNoGPSComponent(parentView, false, googleApiClientCallback);
	}

	public void showNoGPSComponent(View parentView, boolean showText, GoogleApiClientCallback googleApiClientCallback) {

		// For example, the first call on a fresh install runs the dialog flow; once that flow has
		// built a client and stored the flag, the next call shows the snackbar.
		if (!mWasNoGPSDialogAlreadyShown) {
			showNoGPSDialog(googleApiClientCallback);
		} else {
			showNoGPSSnackbar(parentView, showText, googleApiClientCallback);
		}
	}

	/**
	 * Only the snackbar is dismissed; any dialog already shown stays open.
	 */
	public void dismissNoGPSComponent() {

		if (mNoGpsSnackbar != null && mNoGpsSnackbar.isShown()) {
			mNoGpsSnackbar.dismiss();
		}
	}

	/**
	 * Reports false without location permission and true when GPS is already on. Otherwise it runs
	 * the settings flow only when the context is a BrilabexActivityWrapper; for any other context
	 * nothing happens and the callback is not called.
	 */
	private void showNoGPSDialog(final GoogleApiClientCallback googleApiClientCallback) {

		if (!BrilabexHelper.hasLocationPermission(mContext)) {
			if (googleApiClientCallback != null) {
				googleApiClientCallback.isGPSEnabled(false);
			}
		} else if (BrilabexHelper.isGPSEnabled()) {
			if (googleApiClientCallback != null) {
				googleApiClientCallback.isGPSEnabled(true);
			}
		} else if (mContext instanceof BrilabexActivityWrapper) {
			final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

			// Without usable Play Services the plain dialog is shown and the flag is not stored,
			// so the next call runs the dialog flow again.
			if (googleApiAvailability.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
				showOldGpsDialog();
			} else {
				// Disconnecting first makes connect() start a fresh connection, so onConnected
				// runs the settings check again; the early return skips the flag write.
				if (mGoogleApiClient != null) {
					if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
						mGoogleApiClient.disconnect();
					}

					mGoogleApiClient.connect();
					return;
				}

				mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API)
					.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

						@Override
						public void onConnected(Bundle bundle) {

							LocationRequest locationRequest = LocationRequest.create();
							locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

							LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
								.setAlwaysShow(true)
								.addLocationRequest(locationRequest);

							PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.
								checkLocationSettings(mGoogleApiClient, builder.build());

							result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

								@Override
								public void onResult(LocationSettingsResult result) {

									final Status status = result.getStatus();
									// Only RESOLUTION_REQUIRED is handled; for any other status
									// code nothing is shown and the callback is not called.
									switch (status.getStatusCode()) {
										case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
											try {
												BrilabexActivityWrapper brilabexActivityWrapper = (BrilabexActivityWrapper) mContext;
												// The callback is registered before the resolution
												// starts; its result comes back to the activity
												// under request code 4321.
												brilabexActivityWrapper.registerGoogleApiClientCallback(googleApiClientCallback);
												status.startResolutionForResult(brilabexActivityWrapper, 4321);
											} catch (IntentSender.SendIntentException e) {
												// Ignore the error.
											}
											// If sending the resolution intent fails, the callback
											// is never called.
											break;
									}
								}
							});
						}

						@Override
						public void onConnectionSuspended(int i) {
						}
					})
					.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

						@Override
						public void onConnectionFailed(ConnectionResult connectionResult) {

							// A failed connection falls back to the plain settings dialog.
							showOldGpsDialog();
						}
					})
					.build();

				mGoogleApiClient.connect();

				// Stored as soon as the connection is started, before the settings check returns,
				// whether or not any dialog is ultimately shown.
				mWasNoGPSDialogAlreadyShown = true;
				PreferenceManager.getDefaultSharedPreferences(mContext).edit()
					.putBoolean("pref_was_no_gps_dialog_already_shown", mWasNoGPSDialogAlreadyShown)
					.apply();
			}
		}
	}

	/**
	 * Cancel has a null listener and only closes the dialog; the settings button opens the system
	 * location source settings screen.
	 */
	private void showOldGpsDialog() {

		new CustomDialogFragment.Builder(mContext)
			.title(R.string.title_gps_warning)
			.body(R.string.message_gps_warning)
			.negativeButton(R.string.button_cancel, null)
			.positiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.build().showAllowingStateLoss("dialog_gps");
	}

	private void showNoGPSSnackbar(View parentView, boolean showText, final GoogleApiClientCallback googleApiClientCallback) {

		// showText only chooses the duration: LENGTH_INDEFINITE when true, LENGTH_LONG when false.
		mNoGpsSnackbar = Snackbar.make(parentView,
				ResourceManager.getCoreString(mContext, R.string.anui_permissions_location_snackbar_text_enable_gps), showText
						? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
		mNoGpsSnackbar.setActionTextColor(UiUtils.getColor(mContext, R.color.i_))
				.setAction(
						ResourceManager.getCoreString(mContext, R.string.anui_permissions_location_snackbar_action_enable_gps),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reruns the full dialog flow; if this instance has no client yet,
								// for example because the flag came from preferences, a new one is
								// built.
								showNoGPSDialog(googleApiClientCallback);
							}
						}
				)
				.show();
	}

	/**
	 * Receives true when GPS is already on and false when the location permission is missing.
	 */
	public interface GoogleApiClientCallback {
		void isGPSEnabled(boolean enabled);
	}
}
