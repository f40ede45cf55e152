/*
 * Picks which fragment class shows full-text search results: one method for a single result, one
 * for several. The setting flags are checked first, in a fixed order. Only when no flag is set
 * does a valid native route decide between the travel-via and drive fragments.
 */
package com.brilabex.aura.search;

import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.search.fragment.AbstractMultipleResultsFragment;
import com.brilabex.aura.search.fragment.AbstractSingleResultFragment;
import com.brilabex.aura.search.fragment.DriveMultipleResultsFragment;
import com.brilabex.aura.search.fragment.DriveSingleResultFragment;
import com.brilabex.aura.search.fragment.SetAsStartResultFragment;
import com.brilabex.aura.search.fragment.SetAsStartResultsFragment;
import com.brilabex.aura.search.fragment.SettingHomeWorkSearchResultsFragment;
import com.brilabex.aura.search.fragment.TravelViaMultipleResultsFragment;
import com.brilabex.aura.search.fragment.TravelViaSingleResultFragment;

public final class FTSFragmentFactory {

    /**
     * With settingStart false, an existing valid route gives TravelViaSingleResultFragment and no
     * route gives DriveSingleResultFragment; the native route check runs on every such call.
     */
    public static Class<? extends AbstractSingleResultFragment> getFTSResultFragment(boolean settingStart) {
        return settingStart
                ? SetAsStartResultFragment.class
                : RouteManager.nativeExistValidRoute()
                ? TravelViaSingleResultFragment.class
                : DriveSingleResultFragment.class;
    }

    public static Class<? extends AbstractMultipleResultsFragment> getFTSResultsFragment(boolean settingHomeWork, boolean settingStart) {
        // settingHomeWork is tested before settingStart, so with both true the home/work fragment
        // wins; the native route check runs only when both are false.
        return settingHomeWork
                ? SettingHomeWorkSearchResultsFragment.class
                : settingStart
                ? SetAsStartResultsFragment.class
                : RouteManager.nativeExistValidRoute()
                ? TravelViaMultipleResultsFragment.class
                : DriveMultipleResultsFragment.class;
    }

}
