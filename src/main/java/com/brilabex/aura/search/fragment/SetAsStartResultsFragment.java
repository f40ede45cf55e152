/*
 * Multiple-results variant of the set-as-start screen, built on the drive results base. It
 * supplies the drive results layout together with the set-as-start icon, label and action.
 */
package com.brilabex.aura.search.fragment;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.detail.PoiDetailActions;

public class SetAsStartResultsFragment extends DriveMultipleResultsFragment {

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_results_drive;
    }

    @Override
    protected int getButtonIconRes() {
        return R.drawable.ll;
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.anui_actionBar_setAsStart;
    }

    @Override
    protected PoiDetailActions getButtonAction() {
        return PoiDetailActions.ACTION_SET_AS_START;
    }
}
