/*
 * Runs the first-run wizard screen that detects the user's country and offers its map download.
 * Detection can start only after client initialisation is done, either at view creation or later
 * through the init-client callbacks, and it then asks for the "preselected-maps" list. The result
 * arrives in onListLoaded, which builds the install set and switches the view switcher to an
 * offline, manual-choice or auto-download state. A 10-second timeout, network-change events and
 * the offline snackbar's retry action all lead back into retry/detectCountry. Each outcome and
 * user action is reported to the analytics logger.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.analytics.providers.LicenceStateInfinarioProvider;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.StoreBaseEventsReceiver;
import com.brilabex.aura.helper.TransitionManagerCompat;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.StoreBaseListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.store.fragment.MultiSelectComponentsFragment;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class FirstRunWizardStartNaviFragment extends FirstRunWizardStartBaseFragment implements InitClientListener, StoreBaseListener {

	/**
	 * Set once client initialisation is known to be finished; detection and reconnect retries wait
	 * on it.
	 */
	private boolean             mInitClientDone = false;
	/**
	 * Counts automatic init retries; only the first init error is retried without asking the user.
	 */
	private int                 mRetryCount = 0;
	private ModernViewSwitcher  mAnimator;
	/**
	 * Kept so onListLoaded can cancel the pending detection timeout once the list arrives.
	 */
	private Runnable            mGeoTimeOut;
	/**
	 * Kept after it is shown: onConnectionChanged uses a non-null value to decide whether a
	 * reconnect should retry.
	 */
	private Snackbar            mOfflineSBar;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getContext();
		InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(context);
		// Analytics are updated before the "screen showed" event is tracked, so that event carries
		// the fresh country-detection state.
		infinarioLogger.updateFrwCountryDetection(context);
		infinarioLogger.track("FRW Country detection", new AppStateInfinarioProvider(context) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("type", "screen showed");
			}
		});

		checkOldOfflineMapsFolder(context, infinarioLogger);
	}

	/**
	 * Reports whether an "OfflineMaps" folder exists. The app's external files directory is
	 * checked first, and the shared storage root only if that fails and write-storage permission
	 * is granted.
	 */
	private void checkOldOfflineMapsFolder(Context context, InfinarioLoggerInterface infinarioLogger) {
		if ("omn".equals("omn")) {
			File privateFolder = context.getExternalFilesDir(null);
			boolean result =searchForOfflineMapsFolder(privateFolder);
			if (!result && PermissionUtils.checkPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				File root = Environment.getExternalStorageDirectory();
				result =searchForOfflineMapsFolder(root);
			}
			infinarioLogger.updateOfflineMapsFolder(context,result);
		}
	}

	/**
	 * Checks only the direct children of the directory and compares names exactly, so a nested
	 * "OfflineMaps" is not found. A null directory, or one whose listing fails, gives false.
	 */
	private boolean searchForOfflineMapsFolder( File in){
		if(in ==null)
			return false;
		File[] files = in.listFiles();
		if(files == null)
			return false;
		for(File f : files){
			if(f.getName().equals("OfflineMaps"))
				return true;
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		// Removes the listeners added in onCreateView and onViewCreated so callbacks stop reaching
		// a fragment with no view; the init listener is removed even when it was never registered.
		super.onDestroyView();
		StoreBaseEventsReceiver.unregisterEventsListener(this);
		NetworkEventsReceiver.unregisterInitClientListener(this);
		((OfflineHomeActivity)getActivity()).unregisterBackPressedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_run_start_light, container, false);

		((OfflineHomeActivity)getActivity()).registerBackPressedListener(this);

		return view;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAnimator = (ModernViewSwitcher) view.findViewById(R.id.proceed_animator);
		// Stays disabled while detection runs and is enabled only when a clickable result state is
		// shown.
		mAnimator.setEnabled(false);

		if (BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW) {
			((STextView) view.findViewById(R.id.welcome)).setCoreText(R.string.anui_frw_welcome_title_new);
			((STextView) mAnimator.findViewById(R.id.detecting_title)).setCoreText(R.string.anui_frw_checking_connection);
		}

		// Before Lollipop the indeterminate drawable is tinted here with a lighting filter; on
		// newer versions it is left as the layout defines it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ProgressBar progressBar = (ProgressBar) mAnimator.findViewById(R.id.detecting_progress);
			Drawable indeterminate = progressBar.getIndeterminateDrawable();
			if (indeterminate != null) {
				indeterminate.setColorFilter(new LightingColorFilter(
						UiUtils.getColor(progressBar.getContext(), R.color.notification_tile_bg),
						UiUtils.getColor(progressBar.getContext(), R.color.lq)
				));
			}
		}

		// If initialisation already finished, detection can start right away; otherwise the
		// fragment waits for onInitClientDone or onInitClientError.
		if (SettingsManager.nativeIsInitClientDone()) {
			mInitClientDone = true;
		} else {
			NetworkEventsReceiver.registerInitClientListener(this);
		}
		// Store events (list loaded, messages, connectivity) are listened to whether or not init
		// is done.
		StoreBaseEventsReceiver.registerEventsListener(this);

		// Detection starts here only when init is done and the wizard is not finished; a request
		// the list call does not accept shows the offline snackbar. When init is pending,
		// onInitClientDone starts detection through retry.
		if (mInitClientDone && !mDone && !detectCountry(view)) {
			showOffline();
		}
	}

	/**
	 * Returns true only when the list request was accepted. In that case a 10000 ms timeout is
	 * also posted on the switcher, and onListLoaded removes it if the list arrives first.
	 */
	private boolean detectCountry(final View view) {
		boolean result = false;
		if (ComponentManager.nativeRequestList("preselected-maps")) {
			// timeout after 10 seconds - if request takes longer, show offline or manual download message
			mAnimator.postDelayed(mGeoTimeOut = new Runnable() {
				@Override
				public void run() {
					// Index 0 means detection is still pending; any other index means a result was
					// already shown, so the timeout does nothing.
					if (mAnimator.getCurrentIndex() == 0) {
						if (BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW) {
							showOffline();
						} else {
							showManualDownload(view);
						}
					}
				}
			}, 10000);
			result = true;
		}
		return result;
	}

	/**
	 * Logs the offline outcome and fades the switcher out. It then shows an indefinite snackbar
	 * whose retry action calls retry with the current view. Without a view only the event is
	 * logged.
	 */
	private void showOffline() {
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "offline");
				attributes.put("type", "detection complete");
			}
		});

		final View view = getView();
		if (view != null) {
			mAnimator.animate().alpha(0.0f);
			mOfflineSBar = Snackbar.make(view,
					ResourceManager.getCoreString(view.getContext(), R.string.anui_frw_error_offline),
					Snackbar.LENGTH_INDEFINITE)
					.setAction(ResourceManager.getCoreString(view.getContext(), R.string.anui_button_retry), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							retry(view);
						}
					});
			mOfflineSBar.setActionTextColor(UiUtils.getColor(view.getContext(), R.color.i_));
			mOfflineSBar.show();
		}
	}

	/**
	 * Shows a retry button in switcher state 2 after init has failed more than once. Tapping it
	 * returns to the detecting state and requests init again; the answer comes back through
	 * onInitClientDone or onInitClientError.
	 */
	private void showRetryAction(final View view) {
		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));

		((STextView) mAnimator.findViewById(R.id.proceed_title)).setCoreText(R.string.anui_frw_retry);
		mAnimator.switchTo(2);
		mAnimator.setEnabled(true);
		mAnimator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAnimator.setEnabled(false);
				mAnimator.switchTo(0);
				ComponentManager.nativeRequestInitClientAsync();
			}
		});
	}

	/**
	 * Shows switcher state 2 with a "choose country" prompt when no country was detected or
	 * detection timed out; tapping it opens the full country list.
	 */
	private void showManualDownload(final View view) {
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "detection failed");
				attributes.put("type", "detection complete");
			}
		});

		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));

		((STextView) mAnimator.findViewById(R.id.proceed_title)).setCoreText(R.string.anui_frw_choose_country);
		mAnimator.switchTo(2);
		mAnimator.setEnabled(true);
		mAnimator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListOfCountries(v.getContext());
				InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("type", "action taken");
						attributes.put("action", "choose");
					}
				});
			}
		});
	}

	/**
	 * Shows the detected country and sets up the download click. With the new flow on wifi it
	 * calls proceed at once and returns, so the switcher is never enabled. On mobile data it shows
	 * state 3 with the total size. The old flow shows state 1 with the country name and a "choose
	 * other" link.
	 */
	private void showAutoDownload(View view, final String country, final String countryIso, final String countryId, final boolean isSplitCountry) {
		final InfinarioLoggerInterface infinarioInstance = InfinarioAnalyticsLogger.getInstance(getActivity());
		infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("type", "detection complete");
				attributes.put("status", "detection successfull");
				attributes.put("country id", countryId);
			}
		});

		TransitionManagerCompat.beginDelayedTransition((ViewGroup) view.findViewById(R.id.proceed_layout));

		// New download flow: on wifi download directly, on mobile data show the download size first.
		// Otherwise show the detected country with a download (or choose regions) button.
		final String downloadSize = ResourceManager.nativeFormatBytes(mComponentsTotalSize);
		if (BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW) {
			if (ConnectionManager.isWifiConnected(getContext())) {
				proceed(countryIso, getInfinarioType(isSplitCountry));
				return;
			}
			mAnimator.switchTo(3);
			((STextView) mAnimator.findViewById(R.id.frw_download_size)).setCoreText(downloadSize);

		} else {
			mAnimator.switchTo(1);
			// A split country downloads by region, so the button text changes to "choose regions"
			// and a click opens the region list.
			if (isSplitCountry) {
				STextView text = (STextView) mAnimator.findViewById(R.id.frw_download_btn_text);
				text.setText(ResourceManager.getCoreString(getResources(), R.string.anui_frw_choose_regions));
			}

			((STextView) mAnimator.findViewById(R.id.detected_country)).setCoreText(country);
			STextView otherBt = (STextView) view.findViewById(R.id.choose_other);
			otherBt.setVisibility(View.VISIBLE);
			otherBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showListOfCountries(v.getContext());
					infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
						@Override
						public void fillAttributes(Map<String, Object> attributes) {
							super.fillAttributes(attributes);
							attributes.put("type", "action taken");
							attributes.put("action", "choose");
						}
					});
				}
			});
		}

		mAnimator.setEnabled(true);
		mAnimator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Split country opens the region list. Without wifi a confirmation dialog first
				// shows the size in place of "%size%", and only its positive button proceeds. On
				// wifi the download starts at once.
				if (isSplitCountry) {
					showListOfRegions(country);
				} else if (!ConnectionManager.isWifiConnected(getContext())) {
					// A one-element array so the modal events report country ids in the same form
					// as a multi-country selection.
					final String[] countriesID = {countryId};
					new CustomDialogFragment.Builder(getActivity())
							.title(R.string.anui_frw_download)
							.body(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_download_message).replace("%size%", downloadSize))
							.negativeButton(R.string.anui_button_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", true);
										}
									});
								}
							})
							.positiveButton(R.string.anui_button_download, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									proceed(countryIso, getInfinarioType(isSplitCountry));
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", false);
										}
									});
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									infinarioInstance.track("FRW Modal shown", new AppStateInfinarioProvider(getActivity()) {
										@Override
										public void fillAttributes(Map<String, Object> attributes) {
											super.fillAttributes(attributes);
											attributes.put("type", "mobile network download");
											attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mComponentsTotalSize));
											attributes.put("country ids", countriesID);
											attributes.put("cancelled", true);
										}
									});
								}
							})
							.build()
							.showAllowingStateLoss("wifi_warning");
				} else {
					proceed(countryIso, getInfinarioType(isSplitCountry));
				}
				// Logged on every click, including when the dialog is later cancelled.
				infinarioInstance.track("FRW Country detection", new AppStateInfinarioProvider(getActivity()) {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("type", "action taken");
						attributes.put("action", "download map");
					}
				});
			}
		});
	}

	/**
	 * Opens the multi-select store list in the dashboard layer as a back-stack entry, flagged as
	 * coming from the wizard start and with this fragment as callback.
	 */
	private void showListOfCountries(Context context) {
		String id = "-2";
		String title = ResourceManager.getCoreString(context, R.string.anui_settings_map_manage);
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("menu", R.menu.menu_store);
		args.putString("map_list_id", id);
		args.putBoolean("from_frw_start", true);

		Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
				.forClass(MultiSelectComponentsFragment.class)
				.withTag(title)
				.setData(args)
				.addToBackStack(true)
				.setCallback(this)
				.replace();
	}

	/**
	 * Opens the same store list with the detected install items passed in as "map_data", so the
	 * user picks regions of the split country.
	 */
	private void showListOfRegions(String title) {
		String id = "preselected-maps";
		Bundle args = new Bundle();
		args.putString("map_list_id", id);
		args.putParcelableArrayList("map_data", mInstallItems);
		args.putString("title", title);
		args.putBoolean("from_frw_regions", true);
		args.putInt("menu", R.menu.menu_store);

		Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
				.forClass(MultiSelectComponentsFragment.class)
				.withTag(title)
				.setData(args)
				.addToBackStack(true)
				.setCallback(this)
				.replace();
	}

	@Override
	public void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired) {
		View view = getView();
		if (view != null) {
			// Cancels the timeout first so it cannot replace the result shown below.
			mAnimator.removeCallbacks(mGeoTimeOut);
			// Only a list that arrives while detection is pending is used; later deliveries are
			// ignored.
			if (mAnimator.getCurrentIndex() == 0) {
				mComponentsTotalSize = 0;
				String detectedCountry = null;
				String detectedCountryId = null;
				String detectedCountryIso = null;
				boolean isSplitCountry = false;

				// The install set and total size are rebuilt from scratch. Example: a mandatory
				// component of size 5 and a non-mandatory one of size 100 give 105 and both items
				// in the old flow, but only 5 and the mandatory item in the new flow. In both
				// flows the non-mandatory entry becomes the detected country.
				mInstallItems.clear();
				for (int i = 0; i < entries.size(); i++) {
					StoreEntry entry = entries.get(i);
					if (entry instanceof ComponentEntry) {
						final ComponentEntry componentEntry = (ComponentEntry) entry;
						if (componentEntry.isMandatory() || !BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW) {
							mInstallItems.add(entry);
							mComponentsTotalSize += componentEntry.getSize();
						}
						// Each non-mandatory component overwrites the detection, so the last one
						// in the list wins.
						if (!componentEntry.isMandatory()) {
							detectedCountry = entry.getTitle();
							detectedCountryId = entry.getId();
							detectedCountryIso = componentEntry.getRegion();
							mIsRegionUsa = PositionInfo.nativeIsUsaCountry(componentEntry.getRegion());
						}
					} else if (!BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW && entry instanceof ComponentGroupEntry) {
						final ComponentGroupEntry componentGroupEntry = (ComponentGroupEntry) entry;
						mInstallItems.add(componentGroupEntry);
						isSplitCountry = true;
						mComponentsTotalSize += componentGroupEntry.getSize();
						detectedCountry = entry.getTitle();
						detectedCountryId = entry.getId();
						detectedCountryIso = componentGroupEntry.getISO();
					}
				}

				// In the new flow showAutoDownload runs even when nothing was detected, with null
				// country values.
				if (detectedCountry == null && !BrilabexFeatures.FEATURE_NEW_DOWNLOAD_MAP_FLOW) {
					showManualDownload(view);
				} else {
					showAutoDownload(view, detectedCountry, detectedCountryIso, detectedCountryId, isSplitCountry);
				}
			}
		}
	}

	@Override
	public void onStoreMessage(String message) {
		// Shows the store's message in a warning dialog with a single OK button; it can be shown
		// after state is saved.
		new CustomDialogFragment.Builder(getActivity())
				.title(R.string.anui_warning_title)
				.body(message)
				.positiveButton(R.string.anui_button_ok, null)
				.build()
				.showAllowingStateLoss("store_message");
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		View view = getView();

		if (view != null) {
			if (connected) {
				// A reconnect restarts detection only when the offline snackbar has been created
				// and init is done.
				if (mOfflineSBar != null && mInitClientDone) {
					retry(view);
				}
			} else if (mAnimator.getCurrentIndex() == 0) {
				 showOffline();
			}
		}
	}

	@Override
	public void onInitClientDone(HashSet<AbTest> abTests) {
		final Context context = getActivity();
		final InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(context);
		// Logs the A/B variant and licence state that became known with initialisation.
		infinario.track("App variant", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				attributes.put("type", MarketPlaceManager.nativeGetABTestVariant("BOR OSM/TT"));
			}
		});

		infinario.track("Licence state", new LicenceStateInfinarioProvider(context));

		mInitClientDone = true;
		// Starts detection; retry ignores a null view, so a callback arriving after the view is
		// gone does nothing.
		retry(getView());
	}

	@Override
	public void onInitClientError() {
		// The first error retries init silently and the second and later ones show the retry
		// button. The counter is never lowered, so only one silent retry happens per fragment
		// instance.
		if (mRetryCount == 0) {
			ComponentManager.nativeRequestInitClientAsync();
			mRetryCount++;
		} else {
			showRetryAction(getView());
		}
	}

	/**
	 * Dismisses the offline snackbar, fades the switcher back in and restarts detection. If the
	 * list request is not accepted, offline is shown again after 800 ms.
	 */
	private void retry(final View view) {
		if (view != null) {
			if (mOfflineSBar != null) {
				mOfflineSBar.dismiss();
			}
			mAnimator.animate().alpha(1.0f);
			if (!detectCountry(view)) {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						showOffline();
					}
				}, 800);
			}
		}
	}

	/**
	 * Gives the analytics label passed to proceed: "all regions" for a split country, otherwise
	 * "whole country".
	 */
	private String getInfinarioType(boolean isSplitCountry){
		return isSplitCountry ? "all regions" : "whole country";
	}
}
