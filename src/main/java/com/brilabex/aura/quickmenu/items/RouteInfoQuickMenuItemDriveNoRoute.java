package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class RouteInfoQuickMenuItemDriveNoRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemDriveNoRoute(Context context) {
        super(context);
    }

    /**
     * Always disabled: there is no route to show.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected String getRouteType() {
        return "car";
    }
}
