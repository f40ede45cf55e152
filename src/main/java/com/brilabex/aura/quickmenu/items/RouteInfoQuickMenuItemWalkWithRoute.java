package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class RouteInfoQuickMenuItemWalkWithRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemWalkWithRoute(Context context) {
        super(context);
    }

    /**
     * Enabled: there is a route to show.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getRouteType() {
        return "pedestrian";
    }
}
