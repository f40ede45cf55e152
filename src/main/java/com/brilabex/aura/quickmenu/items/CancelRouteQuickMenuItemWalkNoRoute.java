/*
 * Cancel-route entry for walking with no route; always disabled, so a tap is tracked but never
 * forwarded to the listener.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class CancelRouteQuickMenuItemWalkNoRoute extends CancelRouteQuickMenuItem {

    public CancelRouteQuickMenuItemWalkNoRoute(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected String getRouteType() {
        return "pedestrian";
    }
}
