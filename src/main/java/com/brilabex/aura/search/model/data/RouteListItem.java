package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * A saved route of the favourites: its name and the path of its itinerary file.
 */
public class RouteListItem extends FavoritesItem {

    private final MapSelection mMapSel;
    private final String mItinerarPath;

    public RouteListItem(String title, String address, MapSelection mapSel, String itinerarPath) {
        super(title, address);
        mMapSel = mapSel;
        mItinerarPath = itinerarPath;
    }

    @Override
    public MapSelection getMapSel() {
        return mMapSel;
    }

    public String getItinerarPath() {
        return mItinerarPath;
    }
}
