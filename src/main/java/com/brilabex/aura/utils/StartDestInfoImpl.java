/*
 * Turns the start and destination arrays of search list items into the values the parent info
 * object takes: a flag for starting at the current position, plus four strings for each side.
 */
package com.brilabex.aura.utils;

import com.brilabex.aura.analytics.providers.JourneyInfinarioProvider;
import com.brilabex.aura.search.model.data.CountrySearchItem;
import com.brilabex.aura.search.model.data.ListItem;

public class StartDestInfoImpl extends JourneyInfinarioProvider.StartDestInfo {

    /**
     * Each side gives the display names of slots 0, 1 and 2, then a fourth string from slot 0 that
     * is its ISO code when that item is a country. For example, a two-item start array leaves the
     * third start value null.
     */
    public static StartDestInfoImpl from(boolean currentPositionStart, ListItem[] start, ListItem[] dest) {
        String from1 = getDisplayName(start, 0);
        String from2 = getDisplayName(start, 1);
        String from3 = getDisplayName(start, 2);
        String from4 = getDisplayName(start, 0, true);

        String to1 = getDisplayName(dest, 0);
        String to2 = getDisplayName(dest, 1);
        String to3 = getDisplayName(dest, 2);
        String to4 = getDisplayName(dest, 0, true);

        return new StartDestInfoImpl(currentPositionStart, from1, from2, from3, from4, to1, to2, to3, to4);
    }

    private StartDestInfoImpl(boolean currentPositionStart, String from1, String from2, String from3, String from4, String to1, String to2, String to3, String to4) {
        super(currentPositionStart, from1, from2, from3, from4, to1, to2, to3, to4);
    }

    private static String getDisplayName(ListItem[] items, int index) {
        return getDisplayName(items, index, false);
    }

    private static String getDisplayName(ListItem[] items, int index, boolean fullIso) {
        String name = null;

        // A null array, an index past the end or an empty slot each give null instead of throwing.
        if (items != null && index < items.length && items[index] != null) {
            ListItem listItem = items[index];
            name = fullIso && listItem instanceof CountrySearchItem ? ((CountrySearchItem) listItem).getIso() : listItem.getDisplayName();
        }

        return name;
    }
}
