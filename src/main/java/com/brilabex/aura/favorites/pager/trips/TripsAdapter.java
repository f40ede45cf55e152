/*
 * Lists synced trips from a live Realm collection and, when there are none, shows exactly one
 * full-screen placeholder row instead. View type 0 is a trip row, 1 is the no-trips message shown
 * after a sync, and 2 is a three-slide tutorial shown before any sync. The choice between 1 and 2
 * comes from setTripsSynced, which must be followed by a full refresh because the data itself has
 * not changed. Configuration changes rebind the tutorial. Back presses are consumed only to clear
 * the email field's focus while the tutorial is shown.
 */
package com.brilabex.aura.favorites.pager.trips;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.travel.api.BrilabexTravelTripDetail;
import com.brilabex.aura.views.TutorialView;
import com.brilabex.aura.views.font_specials.SClearableEditText;
import com.brilabex.aura.views.font_specials.STextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TripsAdapter extends RealmRecyclerViewAdapter<BrilabexTravelTripDetail, RecyclerView.ViewHolder> {

	private final OnTripClickListener mTripClickListener;
	/**
	 * Fetched once when the adapter is created and reused for every row's missing-map check.
	 */
	private final Set<String> mInstalledIsoCodes = ComponentManager.getInstalledIsoCodes();
	private boolean mTripsSynced;
	private SClearableEditText mActualEmailEdit;

	public TripsAdapter(OrderedRealmCollection<BrilabexTravelTripDetail> data, OnTripClickListener tripClickListener) {
		// With autoUpdate set to true, RealmRecyclerViewAdapter listens to the collection and
		// notifies the list on changes.
		super(data, true);
		mTripClickListener = tripClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty or null collection yields placeholder types, matching the one row that
		// getItemCount reports.
		if (getData() == null || getData().size() <= 0) {
			if (mTripsSynced) {
				return 1;
			} else {
				return 2;
			}
		}

		return 0;
	}

	@Override
	public int getItemCount() {
		// Reports one row for empty data so the placeholder has a position to occupy.
		if (getData() == null || getData().isEmpty()) {
			return 1;
		} else {
			return super.getItemCount();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		final Context context = parent.getContext();

		switch (viewType) {
			case 0:
				viewHolder = new TripViewHolder(LayoutInflater.from(context).inflate(R.layout.trip_item, parent, false));
				break;
			case 1:
				View view = LayoutInflater.from(context).inflate(R.layout.layout_trips_no_results, parent, false);
				STextView emptyScreenText = (STextView) view.findViewById(R.id.tripsEmptyScreenText);
				emptyScreenText.setText(ResourceManager.getCoreString(context, R.string.anui_favorites_trips_empty_text));
				viewHolder = new RecyclerView.ViewHolder(view) {
				};
				break;
			case 2:
				TutorialView tutorialView = new TutorialView(context);
				tutorialView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
				tutorialView.setClipToPadding(false);
				viewHolder = new NotSyncedViewHolder(tutorialView);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only trip rows need binding; both placeholders are fully set up when created.
		switch (getItemViewType(position)) {
			case 0:
				TripViewHolder tripViewHolder = (TripViewHolder) holder;
				tripViewHolder.update(getItem(position));
				break;
		}
	}

	public void setTripsSynced(boolean tripsSynced) {
		mTripsSynced = tripsSynced;
	}

	/**
	 * Checks position 0 because the placeholder is the only row whenever it is shown.
	 */
	private boolean isNotSyncedScreenShown() {
		return getItemViewType(0) == 2;
	}

	public void onConfigurationChanged() {
		if (isNotSyncedScreenShown()) {
			// Rebinds the tutorial row after a configuration change; trip rows and the empty
			// message are left alone.
			notifyItemChanged(0);
		}
	}

	public boolean onBackPressed() {
		boolean handled = false;
		// Returns false unless the tutorial is shown and the email field has focus, in which case
		// the focus is cleared and the press is consumed.
		if (isNotSyncedScreenShown()) {
			if (mActualEmailEdit != null && mActualEmailEdit.hasFocus()) {
				mActualEmailEdit.clearFocus();
				handled = true;
			}
		}

		return handled;
	}

	private class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final TextView mTitleView;
		private final TextView mSubtitleView;
		private final View mMissingMapsView;

		private TripViewHolder(View itemView) {
			super(itemView);

			mTitleView = (TextView) itemView.findViewById(R.id.tripTitle);
			mSubtitleView = (TextView) itemView.findViewById(R.id.tripSubtitle);
			mMissingMapsView = itemView.findViewById(R.id.tripMissingMaps);

			itemView.setOnClickListener(this);
		}

		/**
		 * Subtitle example: start "Prague" and end "Vienna" give "Prague - Vienna"; an empty end
		 * or an end equal to the start gives "Prague"; an empty start gives an empty subtitle,
		 * which is hidden.
		 */
		public void update(BrilabexTravelTripDetail tripDetail) {
			mTitleView.setText(tripDetail.getName());

			String startCity = tripDetail.getStart();
			String endCity = tripDetail.getEnd();

			String sub = startCity;
			if (!TextUtils.isEmpty(endCity) && !TextUtils.isEmpty(startCity) && !endCity.equals(startCity)) {
				sub += " - " + endCity;
			}
			mSubtitleView.setText(sub);
			UiUtils.makeViewVisible(mSubtitleView, !TextUtils.isEmpty(sub), true);

			// The marker shows when the trip reports at least one map not among the installed ISO
			// codes.
			UiUtils.makeViewVisible(mMissingMapsView, tripDetail.getMissingMaps(mInstalledIsoCodes).size() > 0, true);
		}

		@Override
		public void onClick(View view) {
			// The adapter position is passed on as an index into the same collection the fragment
			// holds.
			mTripClickListener.onTripClick(getAdapterPosition());
		}
	}

	private static class NotSyncedViewHolder extends RecyclerView.ViewHolder {

		/**
		 * A single static list built once through an initializer block and shared by every
		 * tutorial holder, with its three slides in display order.
		 */
		private static final List<TutorialView.Slide> TUTORIAL_SLIDES = new ArrayList<TutorialView.Slide>() {
			{
				add(new TutorialView.Slide(R.string.anui_favorites_trips_travel_not_synced_tutorial_1_text, R.drawable.q2));
				add(new TutorialView.Slide(R.string.anui_favorites_trips_travel_not_synced_tutorial_2_text, R.drawable.q3));
				add(new TutorialView.Slide(R.string.anui_favorites_trips_travel_not_synced_tutorial_3_text, R.drawable.q4));
			}
		};

		NotSyncedViewHolder(TutorialView itemView) {
			super(itemView);
			itemView.setItems(TUTORIAL_SLIDES);
		}
	}

	public interface OnTripClickListener {

		void onTripClick(int tripIndex);
	}
}
