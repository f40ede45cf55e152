package com.brilabex.aura.quickmenu.items;

import android.content.Context;

public class RouteInfoQuickMenuItemWalkNoRoute extends RouteInfoQuickMenuItem {

    public RouteInfoQuickMenuItemWalkNoRoute(Context context) {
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
        return "pedestrian";
    }
}
