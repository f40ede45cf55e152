package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.util.ArrayList;

/**
 * Changes of the current route's waypoints and destination.
 */
public interface RouteDataChangeListener {
    void onWaypointInserted(Integer row, ArrayList<ListItem> items);
    void onWaypointRemoved(Integer row);
    void onFinishChanged(ArrayList<SearchItem> routeData);
}
