/*
 * Shows the licence titles and texts from two string resource arrays as cards in a two-column
 * staggered grid, with the screen title set in the toolbar.
 */
package com.brilabex.aura.settings.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AcknowledgementsAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

public class AcknowledgementsFragment extends AbstractScreenFragment {

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(ResourceManager.getCoreString(getActivity(), R.string.anui_settings_info_acknowledgements));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_acknowledgements, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Resources res = getResources();
	    // The two arrays are handed to the adapter side by side, so each title goes with the text
	    // at the same index.
	    String[] licTitles = res.getStringArray(R.array.licensesTitles);
		String[] licText = res.getStringArray(R.array.licensesText);

		RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_acknowledgements);
        recyclerView.setAdapter(new AcknowledgementsAdapter(licTitles, licText));
		// Tells RecyclerView that adapter content changes do not change its own size, which lets
		// it skip re-measuring itself on updates.
		recyclerView.setHasFixedSize(true);
		// Two vertical columns, where items of different heights pack into whichever column is
		// shorter.
		StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
	}
}
