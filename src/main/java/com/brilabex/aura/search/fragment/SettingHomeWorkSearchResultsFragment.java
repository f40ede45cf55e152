/*
 * Multiple-results screen for choosing a home, work or favourite place. The button icon and label
 * follow the inherited mLocationType, while the action is always the same.
 */
package com.brilabex.aura.search.fragment;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.poi.detail.PoiDetailActions;

public class SettingHomeWorkSearchResultsFragment extends AbstractMultipleResultsFragment {

    @Override
    protected int getFragmentLayoutRes() {
        return R.layout.fragment_full_text_search_results_drive;
    }

    @Override
    protected int getButtonIconRes() {
        int iconRes;
        // Both home and work get their own icon. Favourites and any other kind, a null one
        // excepted, fall to the default icon.
        switch (mLocationType) {
            case memoHome:
                iconRes = R.drawable.lq;
                break;
            case memoWork:
                iconRes = R.drawable.oq;
                break;
            default:
                iconRes = R.drawable.lf;
                break;
        }
        return iconRes;
    }

    @Override
    protected int getButtonTextRes() {
        int textRes;
        // Same mapping for the label, e.g. memoWork gives the set-as-work title, and memoFavorites
        // gives the favourite title through the default case.
        switch (mLocationType) {
            case memoHome:
                textRes = R.string.anui_home_work_setAsHomeTitle;
                break;
            case memoWork:
                textRes = R.string.anui_home_work_setAsWorkTitle;
                break;
            default:
                textRes = R.string.anui_home_work_setFavoriteTitle;
                break;
        }
        return textRes;
    }

    @Override
    protected PoiDetailActions getButtonAction() {
        // One action serves all three kinds, so the handler for it must tell them apart itself.
        return PoiDetailActions.ACTION_SETTING_HOME_WORK;
    }
}
