/*
 * Shows the stored trips in a pull-to-refresh list backed by an asynchronous Realm query sorted by
 * start date, and keeps a travel sync running while the view exists. onViewCreated starts a sync
 * with the spinner shown. onTravelSyncCompleted hides the spinner, re-checks whether the user
 * counts as synced and schedules the next sync five minutes later on the swipe layout's queue. A
 * pull cancels that pending sync and starts one at once. Realm change events and sync completions
 * both go through updateScreenMode, which tells the adapter which placeholder to show. A
 * state-logging request made before the first sync finishes is held and run when that sync
 * completes.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.TripTabStateInfinarioProvider;
import com.brilabex.aura.favorites.pager.trips.TripsAdapter;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.travel.BrilabexTravelDownloader;
import com.brilabex.aura.travel.BrilabexTravelSyncInfo;
import com.brilabex.aura.travel.TravelSyncCallback;
import com.brilabex.aura.travel.api.BrilabexTravelTripDetail;
import com.brilabex.aura.views.helper.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Map;

public class TripsFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener,
		TripsAdapter.OnTripClickListener, BackPressedListener, TravelSyncCallback, RealmChangeListener<RealmResults<BrilabexTravelTripDetail>> {

	private SwipeRefreshLayout mSwipeRefreshLayout;

	private RealmResults<BrilabexTravelTripDetail> mTrips;

	private TripsAdapter mAdapter;

	/**
	 * Written only by updateScreenMode; getStateForLogging reads it.
	 */
	private boolean mTripsSynced = false;
	/**
	 * Opened in onCreate and closed in onDestroy, so it outlives the view and a recreated view
	 * reuses it.
	 */
	private Realm mRealm;

	/**
	 * Becomes true on the first sync completion and is never reset.
	 */
	private boolean mStateIsReadyForLogging = false;
	/**
	 * Holds at most one pending log request; a newer request replaces an unrun older one.
	 */
	private Runnable mStateLoggingRunnable;

	/**
	 * Posted after every sync completion and removed on pull and in onDestroyView, so only one
	 * five-minute sync chain exists and none runs after the view is gone.
	 */
	private final Runnable mAutoRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			BrilabexTravelDownloader.performSync(getContext(), TripsFragment.this);
		}
	};

	public static TripsFragment newInstance() {
		return new TripsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRealm = Realm.getDefaultInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_trips, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tripsSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tripsRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.g7)));

		// The async query starts empty; when loading finishes, the change listener fires and
		// updateScreenMode runs again.
		mTrips = mRealm.where(BrilabexTravelTripDetail.class).findAllSortedAsync("mStartDate");
		mTrips.addChangeListener(this);

		mAdapter = new TripsAdapter(mTrips, this);
		recyclerView.setAdapter(mAdapter);

		// Runs before the sync so the adapter picks its placeholder from sync info that is already
		// stored.
		updateScreenMode();
		mSwipeRefreshLayout.setRefreshing(true);
		BrilabexTravelDownloader.performSync(getContext(), this);
		// Paired with onDestroyView, so a view made again (back from a trip) gets back presses.
		((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
	}

	@Override
	public void onDestroyView() {
		mSwipeRefreshLayout.removeCallbacks(mAutoRefreshRunnable);
		((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed before the Realm that owns these results is closed.
		mTrips.removeChangeListener(this);
		mRealm.close();
	}

	@Override
	public void onRefresh() {
		// Without this removal, the pending auto-sync plus this pull's own completion would leave
		// two overlapping five-minute chains.
		mSwipeRefreshLayout.removeCallbacks(mAutoRefreshRunnable);
		BrilabexTravelDownloader.performSync(getContext(), this);
	}

	@Override
	public void onChange(RealmResults<BrilabexTravelTripDetail> element) {
		updateScreenMode();
	}

	/**
	 * Treats the user as synced whenever any BrilabexTravelSyncInfo row exists, regardless of the
	 * trip count.
	 */
	private void updateScreenMode() {
		// Any row at all counts as synced, even if no trips were returned.
		BrilabexTravelSyncInfo lastSyncInfo = mRealm.where(BrilabexTravelSyncInfo.class).findFirst();
		mTripsSynced = lastSyncInfo != null;

		mAdapter.setTripsSynced(mTripsSynced);
		// A full refresh is needed because the placeholder's view type depends on the flag and not
		// on the data.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTripClick(int tripIndex) {
		Bundle data = new Bundle();
		// tripIndex is the adapter position of a trip row, which maps one-to-one onto mTrips when
		// trips exist.
		data.putString("key-trip-detail-id", mTrips.get(tripIndex).getId());
		InfinarioAnalyticsLogger.getInstance(getContext()).track("Trip opened", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> objectMap) {
				objectMap.put("action", "Trip detail shown");
			}
		});
		// Opens the detail screen in the overlay layer on the back stack, passing only the trip
		// id.
		Fragments.getBuilder(getActivity(), R.id.layer_overlay)
				.forClass(TravelTripDetailFragment.class)
				.withTag("fragment_travel_trip")
				.addToBackStack(true)
				.setData(data)
				.replace();
	}

	@Override
	public void onTravelSyncCompleted(int result) {
		// Set before the closed check, so even a completion that arrives after onDestroy marks
		// logging as ready.
		mStateIsReadyForLogging = true;
		// The callback can arrive after onDestroy has closed the Realm; all UI work is skipped
		// then. 300000 ms is five minutes.
		if (!mRealm.isClosed()) {
			updateScreenMode();
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.postDelayed(mAutoRefreshRunnable, 300000);

			if (mStateLoggingRunnable != null) {
				mStateLoggingRunnable.run();
				mStateLoggingRunnable = null;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mAdapter.onConfigurationChanged();
	}

	@Override
	public boolean onBackPressed() {
		return mAdapter.onBackPressed();
	}

	/**
	 * Not synced takes precedence over an empty list; the adapter's count is used rather than the
	 * query size.
	 */
	public String getStateForLogging() {
		if (!mTripsSynced) {
			return "User not synced";
		} else if (mAdapter.getItemCount() == 0) {
			return "Empty";
		} else {
			return "Trips loaded";
		}
	}

	/**
	 * The state name is computed when the runnable runs, not when this is called, so a deferred
	 * log reflects the state after the sync.
	 */
	public void logFragmentState(final String event, final boolean openedWithTravelTooltip) {
		mStateLoggingRunnable = new Runnable() {
			@Override
			public void run() {
				final String stateName = getStateForLogging();
				InfinarioAnalyticsLogger.getInstance(getContext()).track(event, new TripTabStateInfinarioProvider(openedWithTravelTooltip) {
					@Override
					protected String getStateName() {
						return stateName;
					}
				});
			}
		};

		if (mStateIsReadyForLogging) {
			mStateLoggingRunnable.run();
			mStateLoggingRunnable = null;
		}
	}
}
