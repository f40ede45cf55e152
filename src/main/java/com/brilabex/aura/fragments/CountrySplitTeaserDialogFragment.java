/*
 * Teaser dialog for the country split with a fixed image, title, description and OK label. It is
 * marked as seen in preferences as soon as it is created, the dismiss button is hidden, and both
 * button handlers do nothing.
 */
package com.brilabex.aura.fragments;

import android.os.Bundle;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

public class CountrySplitTeaserDialogFragment extends TeasingDialogFragment {

    public static CountrySplitTeaserDialogFragment newInstance() {
        return new CountrySplitTeaserDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded at creation, so the dialog counts as seen even if it is closed without a button
        // press.
        saveDialogAsSeenToPrefs(R.string.country_split_teaser_dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.makeViewVisible(view.findViewById(R.id.dismiss_button), false, true);
    }

    @Override
    protected int getImage() {
        return R.drawable.bm;
    }

    @Override
    protected int getTitle() {
        return R.string.anui_country_split_teaser_title;
    }

    @Override
    protected int getDescription() {
        return R.string.anui_country_split_teaser_description;
    }

    @Override
    protected int getMainButtonText() {
        return R.string.anui_button_ok;
    }

    @Override
    protected void onMainButtonClicked() {
    }

    @Override
    protected void onDismissButtonClicked() {
    }
}
