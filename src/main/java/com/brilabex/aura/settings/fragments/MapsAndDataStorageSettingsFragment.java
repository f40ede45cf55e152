/*
 * Lists the device's storage locations and lets the user move the map and app data to a different
 * one. onCreateView builds the list and starts a background task. That task gathers the storage
 * paths, sorts them, measures the current data folder and finds the location that holds it, and
 * onPostExecute fills the adapter with the result. Tapping another entry with more free space than
 * the folder's size asks for confirmation. It then flags a transfer as running, opens the
 * base-data activity with the chosen path and finishes the current activity. Back and home actions
 * log an exit event to analytics.
 */
package com.brilabex.aura.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.OnlineBaseDataActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderByName;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.settings.model.MapsAndDataStorageRecyclerAdapter;
import com.brilabex.aura.setuplocation.filesystemutils.FileSizeFormat;
import com.brilabex.aura.setuplocation.filesystemutils.FileSystemUtils;
import com.brilabex.aura.setuplocation.filesystemutils.Mmc;
import com.brilabex.aura.utils.FileUtils;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MapsAndDataStorageSettingsFragment extends AbstractScreenFragment implements View.OnClickListener,
	BackPressedListener
{
	private RecyclerView mRecyclerView;
	private SmartProgressBar mSmartProgressBar;
	private MapsAndDataStorageRecyclerAdapter mDataAdapter;
	private AsyncTask<Void, Void, ArrayList<Mmc>> mDataLoadingAsyncTask;
	/**
	 * Index of the storage entry that holds the data folder. It is written on the background
	 * thread and read in onPostExecute and onClick, and it keeps its previous value (0 at first)
	 * when no entry matches.
	 */
	private int mCheckedItemPosition;
	/**
	 * Size in bytes of the current data folder, which a target storage's free space must exceed.
	 */
	private long mMinRequiredSpace;

	@Override
	protected void onSetupToolbar(SToolbar toolbar)
	{
		super.onSetupToolbar(toolbar);

		toolbar.setTitle(R.string.anui_settings_maps_and_data_storage_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_settings, container, false);
		mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
		mSmartProgressBar.start();

		mRecyclerView = (RecyclerView) view.findViewById(R.id.settingsRecycler);
		mRecyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(mLayoutManager);

		mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.g1)));
		mDataAdapter = new MapsAndDataStorageRecyclerAdapter(getActivity(), MapsAndDataStorageSettingsFragment.this);
		mRecyclerView.setAdapter(mDataAdapter);

		// The progress bar started above keeps running until the task's onPostExecute stops it.
		loadData();
		((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
		return view;
	}

	public void loadData()
	{
		// Cancelling the earlier task means AsyncTask will not deliver its onPostExecute, so only
		// the newest load fills the adapter.
		if (mDataLoadingAsyncTask != null)
		{
			mDataLoadingAsyncTask.cancel(true);
		}

		mDataLoadingAsyncTask = new DataLoadingAsyncTask(getContext());
		AsyncTaskHelper.execute(mDataLoadingAsyncTask);
	}

	@Override
	public void onClick(View v)
	{
		final Activity activity = getActivity();
		// The clicked row's index among the RecyclerView's current child views is used as the
		// adapter position.
		int selectedItemPosition = mRecyclerView.indexOfChild(v);
		// Tapping the storage that already holds the data does nothing.
		if (selectedItemPosition == mCheckedItemPosition) return;

		final Mmc mmc = mDataAdapter.getItem(selectedItemPosition);
		// The comparison is strict: with a 500 MB data folder, a target with exactly 500 MB free
		// gets the snackbar instead of the dialog.
		if (mmc.getFreeSpaceInBytes() > mMinRequiredSpace)
		{
			new CustomDialogFragment.Builder(activity)
				.title(R.string.anui_settings_maps_and_data_storage_move_dialog_title)
				.body(R.string.anui_settings_maps_and_data_storage_move_dialog_text)
				.positiveButton(R.string.anui_button_transfer, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						((OfflineHomeActivity)activity).setDataTransferRunning(true);

						// The destination path goes in as the EXTRA_INTENT string extra, and
						// CLEAR_TOP drops any activities above an existing instance.
						Intent baseDataActivityIntent = new Intent(activity, OnlineBaseDataActivity.class);
						baseDataActivityIntent.putExtra(Intent.EXTRA_INTENT, mmc.getPath());
						baseDataActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// The new activity is started before this one's fragments, route data and
						// activity are torn down.
						activity.startActivity(baseDataActivityIntent);
						Fragments.clearBackStack(activity, true);
						RouteNavigateData.getInstance(activity).destroy();
						activity.finish();
					}
				})
				.negativeButton(R.string.anui_button_cancel, null)
				.build()
				.showAllowingStateLoss("maps_and_data_move_info_dialog");
		}
		else
		{
			View view = getView();
			if (view != null)
			{
				// The message is filled in with the required size, formatted for display.
				Snackbar.make(view,
					String.format(ResourceManager.getCoreString(activity, R.string.anui_settings_maps_and_data_storage_no_space_snackbar),
						FileSizeFormat.getInstance().format(mMinRequiredSpace)), Snackbar.LENGTH_LONG)
					.show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
	}

	@Override
	public void performHomeAction() {
		// The exit event is logged before the superclass handles the home action.
		logExitingToInfinario();
		super.performHomeAction();
	}

	@Override
	public boolean onBackPressed() {
		logExitingToInfinario();
		// Returning false leaves the back press to the activity; this listener only logs.
		return false;
	}

	private void logExitingToInfinario() {
		InfinarioAnalyticsLogger.getInstance(getContext()).track("settings_browsing",
			new SettingsInfinarioProviderByName(getClass().getName(), "exited"));
	}

	private class DataLoadingAsyncTask extends AsyncTask<Void, Void, ArrayList<Mmc>>
	{
		private Context mContext;

		DataLoadingAsyncTask(Context context)
		{
			mContext = context;
		}

		@Override
		protected ArrayList<Mmc> doInBackground(Void... params)
		{
			ArrayList<Mmc> mmcList = new FileSystemUtils(mContext).getStoragePaths();
			// Sorting is skipped for an empty or single-entry list.
			if (mmcList.size() > 1)
			{
				Collections.sort(mmcList, new Comparator<Mmc>()
				{
					@Override
					public int compare(Mmc lhs, Mmc rhs)
					{
						// Entries sort by ascending type, then by descending free space within a
						// type. For example, two entries of the same type with 2 GB and 5 GB free
						// are ordered 5 GB first.
						int typeDiff = lhs.getType() - rhs.getType();
						return typeDiff == 0 ? Long.compare(rhs.getFreeSpaceInBytes(), lhs.getFreeSpaceInBytes()) : typeDiff;
					}
				});
			}

			// The data folder is measured here, off the main thread, because it may be large.
			File path = new File(BrilabexPreferences.getDataDirPath(mContext));
			mMinRequiredSpace = FileUtils.getFolderSize(path);

			for (int i = 0; i < mmcList.size(); i++)
			{
				Mmc mmc = mmcList.get(i);
				// An entry counts as current when its path contains the data folder's parent path,
				// and the first match wins.
				if (mmc.getPath().contains(path.getParent()))
				{
					mCheckedItemPosition = i;
					break;
				}
			}

			return mmcList;
		}

		@Override
		protected void onPostExecute(ArrayList<Mmc> mmcArrayList)
		{
			// Runs on the main thread, replacing the list contents and marking the current storage
			// entry.
			mSmartProgressBar.stop();
			mDataAdapter.clear();
			mDataAdapter.addAll(mmcArrayList);
			mDataAdapter.setCheckedItemPosition(mCheckedItemPosition);
			mDataAdapter.notifyDataSetChanged();
		}
	}
}
