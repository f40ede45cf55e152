/*
 * Maps a menu type to the event names used when logging quick menu use. It also extends the route
 * attributes with the tapped item's enabled flag, its type and the vehicle lock state.
 */
package com.brilabex.aura.analytics.providers;

import java.util.Map;

public abstract class QuickMenuInfinarioProvider extends SimpleRouteInfoInfinarioProvider {

    /**
     * Menu type 1 yields the reporting name, and every other value, including 0 or negatives,
     * falls back to the quick menu name: getActionLogType(1) gives "Reporting action",
     * getActionLogType(2) gives "Quickmenu action".
     */
    public static String getActionLogType(int menuType) {
        String result;
        switch (menuType) {
            case 1:
                result = "Reporting action";
                break;
            default:
                result = "Quickmenu action";
                break;

        }
        return result;
    }

    public static String getOpenStateLogType(int menuType) {
        String result;
        switch (menuType) {
            case 1:
                result = "Reporting open";
                break;
            default:
                result = "Quickmenu open";
                break;

        }
        return result;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        super.fillAttributes(attributes);

        // The lock state comes from the static helper inherited from the simple route provider, so
        // it is read fresh on each call like the other route values.
        attributes.put("item enabled", isItemEnabled());
        attributes.put("type", getItemType());
        attributes.put("locked", getLockedState());
    }

    protected abstract String getItemType();

    protected abstract boolean isItemEnabled();
}
