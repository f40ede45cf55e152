/*
 * Cancel-route entry for car mode with no route; always disabled, so a tap is tracked but never
 * forwarded to the listener.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemDriveNoRoute extends CancelRouteQuickMenuItem {

    public CancelRouteQuickMenuItemDriveNoRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected String getRouteType() {
        return "car";
    }
}
