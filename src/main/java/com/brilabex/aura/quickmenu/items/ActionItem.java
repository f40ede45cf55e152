/*
 * Abstract base for quick menu items that perform an action; it adds nothing to QuickMenuItem.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public abstract class ActionItem extends QuickMenuItem {

    public ActionItem(Context context) {
        super(context);
    }
}
