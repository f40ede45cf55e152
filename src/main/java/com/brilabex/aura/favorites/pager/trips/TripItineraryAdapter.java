/*
 * Renders one trip's itinerary from a flat list built by the caller, choosing each row's layout
 * from the runtime type of its element. setItems copies the list and redraws everything.
 * setMissingMaps only stores the ISO list, which is read at bind time, so it affects rows bound
 * afterwards. Clicks on a header's route button and on itinerary rows are forwarded to the single
 * OnClickListener with the bound object.
 */
package com.brilabex.aura.favorites.pager.trips;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.travel.api.BrilabexTravelItineraryItem;
import com.brilabex.aura.travel.api.BrilabexTravelPlace;
import com.brilabex.aura.views.font_specials.STextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixed list of TripDayHeader rows (view type 0) and BrilabexTravelItineraryItem rows (view type 1).
 */
public class TripItineraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final List<Object> mItems = new ArrayList<>();
	private final OnClickListener mClickListener;

	/**
	 * Null means no row is marked as missing a map.
	 */
	private List<String> mMissingMaps = null;

	public TripItineraryAdapter(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * Stores the reference without notifying, so rows already on screen keep their state until
	 * rebound.
	 */
	public void setMissingMaps(List<String> items) {
		mMissingMaps = items;
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not reach the adapter until
	 * setItems is called again.
	 */
	public void setItems(List<Object> items) {
		mItems.clear();
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case 0:
				viewHolder = new TripDayHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_day_header_item, parent, false));
				break;
			case 1:
				viewHolder = new TripDayItineraryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_item, parent, false));
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 0:
				TripDayHeaderViewHolder tripDayHeaderViewHolder = (TripDayHeaderViewHolder) holder;
				tripDayHeaderViewHolder.update((TripDayHeader) mItems.get(position));
				break;
			case 1:
				TripDayItineraryItemViewHolder tripDayItineraryItemViewHolder = (TripDayItineraryItemViewHolder) holder;
				tripDayItineraryItemViewHolder.update((BrilabexTravelItineraryItem) mItems.get(position));
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Any element that is neither a header nor an itinerary item gets type -1.
		Object object = mItems.get(position);

		if (object instanceof TripDayHeader) {
			return 0;
		} else if (object instanceof BrilabexTravelItineraryItem) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	private class TripDayHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final STextView mDateView;
		private final View mShowRouteView;

		/**
		 * Reassigned on every bind, because recycled holders serve different headers; the click
		 * handler reports the current one.
		 */
		private TripDayHeader mTripDayHeader;

		TripDayHeaderViewHolder(View itemView) {
			super(itemView);

			mDateView = (STextView) itemView.findViewById(R.id.tripHeaderDate);
			mShowRouteView = itemView.findViewById(R.id.showRoute);

			mShowRouteView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			mClickListener.onShowRouteClick(mTripDayHeader);
		}

		public void update(TripDayHeader tripDayHeader) {
			mTripDayHeader = tripDayHeader;

			mDateView.setCoreText(tripDayHeader.getDate());
			UiUtils.makeViewVisible(mShowRouteView, tripDayHeader.isShowRouteVisible(), true);
		}
	}

	private class TripDayItineraryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final STextView mTitleView;
		private final STextView mSubtitleView;
		private final View mMissingMapsView;
		/**
		 * Reassigned on every bind so a click reports the item currently shown.
		 */
		private BrilabexTravelItineraryItem mItineraryItem;

		TripDayItineraryItemViewHolder(View itemView) {
			super(itemView);

			((ImageView) itemView.findViewById(R.id.tripIcon)).setImageResource(R.drawable.mk);
			mMissingMapsView = itemView.findViewById(R.id.tripMissingMaps);
			mTitleView = (STextView) itemView.findViewById(R.id.tripTitle);
			mSubtitleView = (STextView) itemView.findViewById(R.id.tripSubtitle);

			itemView.setOnClickListener(this);
		}

		public void update(BrilabexTravelItineraryItem itineraryItem) {
			mItineraryItem = itineraryItem;

			BrilabexTravelPlace itineraryItemPlace = itineraryItem.getPlace();

			String title = itineraryItemPlace.getName();
			mTitleView.setCoreText(title);

			// A null ISO code means no missing-map marker and no country subtitle.
			String iso = itineraryItem.getPlace().getIso();
			boolean missingMap = false;
			if (mMissingMaps != null && iso != null) {
				missingMap = mMissingMaps.contains(iso);
			}

			UiUtils.makeViewVisible(mMissingMapsView, missingMap, true);

			// A missing map replaces the subtitle with the marker; for example, an ISO code
			// contained in mMissingMaps shows the marker and hides the country name.
			if (missingMap) {
				UiUtils.makeViewVisible(mSubtitleView, false, true);
			} else {
				String country = iso != null ? PositionInfo.nativeGetCountryNameByIso(iso) : null;
				// An empty or null country name from the lookup hides the subtitle instead of
				// showing a blank line.
				boolean countryVisible = !TextUtils.isEmpty(country);
				UiUtils.makeViewVisible(mSubtitleView, countryVisible, true);
				if (countryVisible) {
					mSubtitleView.setCoreText(country);
				}
			}
		}

		@Override
		public void onClick(View view) {
			mClickListener.onItineraryItemClick(mItineraryItem);
		}
	}

	public interface OnClickListener {

		void onShowRouteClick(TripDayHeader header);

		void onItineraryItemClick(BrilabexTravelItineraryItem itineraryItem);
	}
}
