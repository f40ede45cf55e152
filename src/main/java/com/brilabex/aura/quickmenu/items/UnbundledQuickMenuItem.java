/*
 * Premium quick menu item whose action opens the in-app store page named by the subclass's
 * myBrilabexId().
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

import com.brilabex.aura.BrilabexMain;

abstract class UnbundledQuickMenuItem extends PremiumQuickMenuItem {

    UnbundledQuickMenuItem(Context context) {
        super(context);
    }

    /**
     * Does nothing when no BrilabexMain instance exists yet.
     */
    void openMyBrilabex() {
        BrilabexMain main = BrilabexMain.getInstance();
        if (main != null) {
            String menuId = myBrilabexId();
            // The source label is the id plus "_qm", so an id "sounds" passes "sounds_qm".
            main.OpenMyBrilabex(menuId, 1, menuId + "_qm");
        }
    }

    abstract String myBrilabexId();
}
