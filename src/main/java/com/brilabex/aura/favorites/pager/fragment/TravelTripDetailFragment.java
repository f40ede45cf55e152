package com.brilabex.aura.favorites.pager.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.favorites.pager.trips.TripDayHeader;
import com.brilabex.aura.favorites.pager.trips.TripItineraryAdapter;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.travel.api.BrilabexTravelItineraryItem;
import com.brilabex.aura.travel.api.BrilabexTravelTripDay;
import com.brilabex.aura.travel.api.BrilabexTravelTripDetail;
import com.brilabex.aura.views.font_specials.SToolbar;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One synced trip (argument "key-trip-detail-id"): its days, each with its stops. Stops in a
 * country whose map is not installed are marked; tapping one offers the maps.
 */
public class TravelTripDetailFragment extends AbstractScreenFragment implements TripItineraryAdapter.OnClickListener {

    private Realm mRealm;
    private BrilabexTravelTripDetail mTrip;
    private TripItineraryAdapter mAdapter;
    private List<String> mMissingMaps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        final String tripId = getArguments() != null ? getArguments().getString("key-trip-detail-id") : null;
        mTrip = tripId != null ? mRealm.where(BrilabexTravelTripDetail.class).equalTo("mId", tripId).findFirst() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_travel_trip_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tripItineraryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TripItineraryAdapter(this);
        recyclerView.setAdapter(mAdapter);

        if (mTrip != null) {
            mMissingMaps = mTrip.getMissingMaps(ComponentManager.getInstalledIsoCodes());
            mAdapter.setMissingMaps(mMissingMaps);
            mAdapter.setItems(buildItems(mTrip));
        }
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (mTrip != null) {
            toolbar.setTitle(mTrip.getName());
        }
    }

    /**
     * A header for each day (dated from the trip's start), followed by that day's stops.
     */
    static List<Object> buildItems(BrilabexTravelTripDetail trip) {
        final List<Object> items = new ArrayList<>();
        Calendar start = null;
        if (trip.getStartDate() != null) {
            start = Calendar.getInstance();
            start.setTime(trip.getStartDate());
        }
        int dayIndex = 0;
        for (BrilabexTravelTripDay day : trip.realmGet$mDays()) {
            items.add(new TripDayHeader(start, dayIndex++, false, day));
            for (BrilabexTravelItineraryItem item : day.getItinerary()) {
                if (item.getPlace() != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public void onShowRouteClick(TripDayHeader header) {
    }

    @Override
    public void onItineraryItemClick(BrilabexTravelItineraryItem itineraryItem) {
        final String iso = itineraryItem.getPlace().getIso();
        if (iso != null && mMissingMaps.contains(iso)) {
            hideKeyboardAndShowMissingMapsSnackBar(getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }
}
