package com.brilabex.aura.favorites.fragment;

import android.os.Bundle;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.search.fts.data.SearchResult;

/**
 * The place picker of maps with full-text search: its search bar opens the full-text search in
 * picking mode, and a result picked there comes back as a new picker showing that result
 * ("search_result").
 */
public class SelectLocationFromMapFragmentNew extends SelectLocationFromMapFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SearchResult result = getArguments().getParcelable("search_result");
        if (result != null) {
            showSelection(result.getSelection(), result.getTitle(), "search");
        }
    }

    @Override
    protected void openSearch() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("select_from_map_search", true);
        bundle.putParcelable("location_type", mLocationType);
        bundle.putBoolean("HAS_INSTALLED_MAP", true);
        bundle.putString("INFINARIO_SOURCE", "select from map");
        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(FullTextSearchFragment.class)
                .withTag("full_text_search")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(this)
                .replace();
    }
}
