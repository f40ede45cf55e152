/*
 * Cancel-route entry for car mode with a route; always enabled, so taps reach the listener, and
 * its cancel event is labelled car.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemDriveWithRoute extends CancelRouteQuickMenuItem {

    public CancelRouteQuickMenuItemDriveWithRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRouteType() {
        return "car";
    }
}
