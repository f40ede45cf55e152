package com.brilabex.aura.poi.nearbypoi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.poi.fragment.PoiFragment;
import com.brilabex.aura.poi.nearbypoi.adapter.NearbyPoiDashGroupAdapter;
import com.brilabex.aura.poi.nearbypoi.model.BrilabexTravelAd;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.poi.provider.PoiProvider;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * All place groups the maps have ("more" of the places panel), and the travel app's entry at the
 * end. A group opens its places screen with the group's providers.
 */
public class NearbyPoiCategoryFragment extends AbstractScreenFragment {

    /**
     * The groups listed, in this order.
     */
    static final int[] GROUPS = {
            NearbyPoiGroup.PoiGroup.PETROL_STATION,
            NearbyPoiGroup.PoiGroup.PARKING,
            NearbyPoiGroup.PoiGroup.EATING_AND_DRINKING,
            NearbyPoiGroup.PoiGroup.ACCOMMODATION,
            NearbyPoiGroup.PoiGroup.SHOPPING,
            NearbyPoiGroup.PoiGroup.BANK_AND_ATMS,
            NearbyPoiGroup.PoiGroup.TRANSPORTATION,
            NearbyPoiGroup.PoiGroup.TOURIST_ATTRACTIONS,
            NearbyPoiGroup.PoiGroup.ENTERTAINMENT_AND_SOCIAL_LIFE,
            NearbyPoiGroup.PoiGroup.SERVICES_AND_EDUCATION,
            NearbyPoiGroup.PoiGroup.SPORTS,
            NearbyPoiGroup.PoiGroup.EMERGENCY,
            NearbyPoiGroup.PoiGroup.CITY_GUIDES
    };

    private ListView mListView;
    private LongPosition mPosition;

    /**
     * The index of the first provider of the class; 0 (the first page) when there is none.
     */
    public static int getDefaultProviderIndex(Class<? extends PoiProvider> providerClass, PoiProvider[] providers) {
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass() == providerClass) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments() != null ? (LongPosition) getArguments().getParcelable("position") : null;
        if (mPosition == null || !mPosition.isValid()) {
            mPosition = PositionInfo.nativeGetLastValidPosition();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_poi_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.nearbyPoiGroups);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                onGroupClick((NearbyPoiGroup) parent.getItemAtPosition(position));
            }
        });
        loadGroups(new ArrayList<NearbyPoiGroup>(), 0);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_places_nearby);
    }

    /**
     * Asks the engine for the groups one after another; those it has are listed.
     */
    private void loadGroups(final List<NearbyPoiGroup> groups, final int index) {
        if (index >= GROUPS.length) {
            if (getView() != null) {
                groups.add(new BrilabexTravelAd(getContext()));
                mListView.setAdapter(new NearbyPoiDashGroupAdapter(getContext(), groups.toArray(new NearbyPoiGroup[groups.size()])));
            }
            return;
        }
        PoiManager.nativeGetPoiGroupByIdAsync(GROUPS[index], new ObjectHandler.ResultListener<NearbyPoiGroup>() {
            @Override
            public void onResult(NearbyPoiGroup group) {
                if (group != null) {
                    groups.add(group);
                }
                loadGroups(groups, index + 1);
            }
        });
    }

    private void onGroupClick(NearbyPoiGroup group) {
        if (group instanceof BrilabexTravelAd) {
            ((BrilabexTravelAd) group).handleClick(getContext(), mPosition);
            return;
        }
        final PoiProvider[] providers = NearbyPoiGroup.providersFromGroupType(group.getType(), mPosition);
        final Bundle bundle = new Bundle();
        bundle.putString("poi_string_code", group.getStringCode());
        bundle.putString("title", group.getName());
        bundle.putInt("group_id", group.getType());
        bundle.putInt("group_color", group.getIconColor());
        bundle.putParcelableArray("providers", providers);
        bundle.putInt("source_screen", 1);
        bundle.putInt("default_provider", getDefaultProviderIndex(
                NearbyPoiGroup.getDefaultProviderFromGroupType(getContext(), group.getType(), mPosition), providers));
        bundle.putParcelable("position", mPosition);

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(PoiFragment.class)
                .withTag("PoiFragment_" + group.getType())
                .addToBackStack(true)
                .setData(bundle)
                .replace();
    }
}
