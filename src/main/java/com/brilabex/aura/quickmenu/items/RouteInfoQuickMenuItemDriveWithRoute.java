package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class RouteInfoQuickMenuItemDriveWithRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemDriveWithRoute(Context context) {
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
        return "car";
    }
}
