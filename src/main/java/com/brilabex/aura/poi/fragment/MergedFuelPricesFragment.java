/*
 * Shows merged fuel price POIs and fetches online prices for the rows in view. The adapter's
 * preferred fuel type comes from a shared preference and is updated by a preference listener and
 * by the fuel dialog callback. onScroll saves the visible window, and loadOnlineInfo turns it into
 * positions and ids for FuelPricesLoader, whose results fill the adapter and refresh the list.
 */
package com.brilabex.aura.poi.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.poi.adapter.MergedFuelPricesAdapter;
import com.brilabex.aura.poi.adapter.PoiAdapter;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.poi.fuelprices.FuelPricesLoader;
import com.brilabex.aura.resources.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class MergedFuelPricesFragment extends BrilabexPoiPagerFragment implements
	SharedPreferences.OnSharedPreferenceChangeListener, AbsListView.OnScrollListener, FuelDialogFragment.FuelTypeSelectedListener, FuelPricesLoader.FuelPricesInterface {

	/**
	 * Read once in onCreate; when it is false, neither the fuel dialog nor online price loading
	 * happens.
	 */
	private boolean mHasFuelLicense = false;

	private DataSetObserver mDataSetObserver;
	private FuelPricesLoader mFuelLoader;
	private String mFuelPreferenceKey;

	/**
	 * Last visible window reported by onScroll, which loadOnlineInfo uses to pick the rows to
	 * fetch.
	 */
	protected int mFirstVisibleItem;
	protected int mVisibleItemsCount;

	@Override
	public PoiAdapter initAdapter() {
		MergedFuelPricesAdapter mergedFuelPricesAdapter = new MergedFuelPricesAdapter(getActivity(), mSearchRef, mListener);

		// The default of 0 matches the petrol code that FuelDialogFragment stores under the same
		// key.
		final int prefferedType = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(
			mFuelPreferenceKey, 0);
		mergedFuelPricesAdapter.setPreferredType(prefferedType);
		return mergedFuelPricesAdapter;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mHasFuelLicense = LicenseManager.hasFuelPricesLicense();

		mFuelLoader = new FuelPricesLoader(this);
		mFuelPreferenceKey = getString(R.string.settings_fuel_type);
		// Registered here and unregistered in onDestroy, so adapter updates follow preference
		// changes for the fragment's whole life.
		PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Until the first idle scroll, each adapter change starts a load. Once results arrive,
		// notifyDataSetChanged fires this again and requests another load.
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				loadOnlineInfo();
			}
		};

		mAdapter.registerDataSetObserver(mDataSetObserver);

		mListView.setOnScrollListener(this);

		// The dialog needs the license and an unset shown flag; it reports back through
		// onFuelTypeSelected.
		setUpFuelDialog();
	}

	@Override
	public void onDestroyView()
	{
		// The observer is nulled after the first idle scroll, so this check skips a second
		// unregister.
		if (mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFuelLoader.closeAsync();
		PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

	private MergedFuelPricesAdapter getAdapter()
	{
		return (MergedFuelPricesAdapter) mAdapter;
	}

	private void setUpFuelDialog()
	{
		// ask for the fuel type once, only when fuel prices are licensed
		if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("fuel_pref_shown", false) &&
			mHasFuelLicense) {
			FuelDialogFragment fuelDialogFragment = FuelDialogFragment.newInstance();
			fuelDialogFragment.setTargetFragment(this, 0);
			fuelDialogFragment.show(getFragmentManager(), FuelDialogFragment.TAG);
		}
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		// Other preference keys are ignored, and the type falls back to 0 when unset.
		if (key.equals(mFuelPreferenceKey)) {
			final int preferredType = sharedPreferences.getInt(mFuelPreferenceKey, 0);
			final MergedFuelPricesAdapter adapter = getAdapter();
			adapter.setPreferredType(preferredType);
		}
	}

	@Override
	public void onFuelTypeSelected(int selected) {
		Context context = getContext();
		String snackbarText = ResourceManager.getCoreString(context, R.string.anui_fuel_selected_snackbar);
		Toast.makeText(context, String.format(snackbarText, FuelInfo.getTypeName(context, selected)), Toast.LENGTH_LONG).show();
		final MergedFuelPricesAdapter adapter = getAdapter();
		adapter.setPreferredType(selected);
	}

	public void loadOnlineInfo()
	{
		// online prices are only fetched with a fuel prices license
		if (mHasFuelLicense) {
			// Fresh lists are made for each fill, since the loader may still be reading the last ones.
			final List<LongPosition> positions = new ArrayList<>();
			final List<Long> ids = new ArrayList<>();
			// Collects positions and ids for rows around the saved visible window, with 10 as the
			// last argument.
			getAdapter().fillPositionsAndIds(positions, ids, mFirstVisibleItem, mVisibleItemsCount, 10);

			mFuelLoader.loadOnlineInfoAsync(positions, ids);
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState)
	{
		// Dropping the observer on the first idle state means later loads come only from scrolling
		// stops, not from every data change.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (mDataSetObserver != null) {
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
				mDataSetObserver = null;
			}
			loadOnlineInfo();
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
	                     final int visibleItemCount, final int totalItemCount)
	{
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemsCount = visibleItemCount;
	}

	@Override public void onFuelPricesLoaded(final FuelInfo[][] fuelInfos, final long[] poiIds)
	{
		final MergedFuelPricesAdapter adapter = getAdapter();
		adapter.onFuelPricesLoaded(fuelInfos, poiIds);

		// Posting runs notifyDataSetChanged on the list view's UI thread, since the loader
		// delivers results asynchronously.
		mListView.post(new Runnable()
		{
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
