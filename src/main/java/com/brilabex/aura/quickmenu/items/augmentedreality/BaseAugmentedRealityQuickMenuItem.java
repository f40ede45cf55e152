/*
 * Shared base for the augmented reality quick menu items: a fixed tracking name, default title and
 * icon, and a store-listing shortcut, with locking switched off for every subclass.
 */
package com.brilabex.aura.quickmenu.items.augmentedreality;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;

abstract class BaseAugmentedRealityQuickMenuItem extends QuickMenuItem {

    BaseAugmentedRealityQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public String getItemTrackingName() {
        return "real view navigation";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_realViewNavigation;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.lw;
    }

    protected void openStoreListing() {
        // Opens the store page under the fixed id "real-view-navigation" with the source label
        // "real_view_navigation_qm".
        BrilabexMain.getInstance().OpenMyBrilabex("real-view-navigation", 1, "real_view_navigation_qm");
    }

    @Override
    public boolean isLockable() {
        return false;
    }

    /**
     * Never locked here, so taps reach the subclass's own handling.
     */
    @Override
    public boolean isLocked() {
        return false;
    }
}
