/*
 * Base for the first-run wizard start screens. Creating one logs an analytics event, starts online
 * services and turns off native toasts. While resumed, the screen is held in portrait, and the
 * earlier orientation is restored when the view is destroyed. A components screen reports the
 * selection through the callback setters. A changed result then starts a download of the chosen
 * items, if there are any, and replaces the screen with the email step.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.MultiSelectComponentsResultCallback;
import com.brilabex.aura.frw.FrwEmailFragment;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.helper.WndManager;

import java.util.ArrayList;

public abstract class FirstRunWizardStartBaseFragment extends AbstractScreenFragment
		implements MultiSelectComponentsResultCallback, BackPressedListener {
	/**
	 * Starts empty, so proceed skips the download until setComponentsSelected supplies entries.
	 * Both country and type default to "mixed" for the same case.
	 */
	protected ArrayList<StoreEntry> mInstallItems = new ArrayList<>();
	protected String mInfinarioCountry = "mixed";
	protected String mInfinarioType = "mixed";
	protected
	long mComponentsTotalSize = 0;

	protected boolean mDone = false;
	protected boolean mIsRegionUsa = false;
	/**
	 * Only valid while mPreviousOrientationSaved is true, which onResume sets and onDestroyView
	 * clears.
	 */
	private int mPreviousOrientation;
	private boolean mPreviousOrientationSaved = false;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = new Bundle();
		bundle.putString("screenName", "FRW - Start");
		BrilabexAnalyticsLogger.logEvent(getActivity(), AnalyticsInterface.EventType.FRW, bundle);

		SettingsManager.nativeStartOnlineServicesAsync();
		WndManager.nativeCanShowToastAsync(false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override public void onResume() {
		super.onResume();
		final Activity activity = getActivity();

		// Saved on the first resume only, so a later resume does not record the portrait
		// requested here.
		if (!mPreviousOrientationSaved) {
			mPreviousOrientation = activity.getRequestedOrientation();
			mPreviousOrientationSaved = true;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override public void onDestroyView() {
		// Clearing the flag lets a recreated view record the orientation afresh on its next
		// resume.
		getActivity().setRequestedOrientation(mPreviousOrientation);
		mPreviousOrientationSaved = false;
		super.onDestroyView();
	}

	@Override public boolean onBackPressed() {
		// Back is handled here only at the root of the back stack. With 0 entries the exit dialog
		// shows and true is returned. With 2 entries it returns false and does nothing.
		boolean isTop = getFragmentManager().getBackStackEntryCount() <= 0;
		if (isTop) {
			GuiUtils.showExitDialog(getActivity());
		}
		return isTop;
	}

	@Override public void setComponentsSelected(ArrayList<StoreEntry> entries, String infinarioCountry, String infinarioType) {
		// Keeps the caller's list object itself, so later changes to it also affect what proceed
		// downloads.
		mInstallItems = entries;
		mInfinarioCountry = infinarioCountry;
		mInfinarioType = infinarioType;
	}

	@Override public void setTotalComponentsSize(long size) {
		mComponentsTotalSize = size;
	}

	@Override public void onComponentsFragmentResult(boolean changed) {
		if (changed) {
			mDone = true;
			proceed(mInfinarioCountry, mInfinarioType);
		}
	}

	@Override public void onFragmentFinished(boolean pSuccess) {
		// Always passes false, so in this base class a finished fragment never triggers proceed.
		onComponentsFragmentResult(false);
	}

	protected void proceed(String infinarioCountry, String infinarioType) {
		// The cast requires the host activity to be an OfflineHomeActivity.
		if (!mInstallItems.isEmpty()) {
			((OfflineHomeActivity)getActivity()).getFrwDownloadHelper().startFrwDownload(mInstallItems, mComponentsTotalSize, infinarioCountry, infinarioType);
		}

		Bundle bundle = new Bundle();
		bundle.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_frw_welcome));
		bundle.putBoolean("is_region_usa", mIsRegionUsa);
		// The email step replaces this screen with no back stack entry and gets this fragment as
		// callback.
		Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
				.forClass(FrwEmailFragment.class)
				.withTag("fragment_frw_email_tag")
				.setData(bundle)
				.setCallback(this)
				.replace();
	}

}
