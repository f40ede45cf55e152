/*
 * Gson request body for IsoCodesApi.getIsoCodes, sent under the JSON key RouteDefinitions.
 */
package com.brilabex.aura.isocodes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IsoCodesApiRequest {

    /**
     * Each inner list is one route, given as an ordered sequence of points.
     */
    @Expose
    @SerializedName ("RouteDefinitions")
    private ArrayList<ArrayList<IsoCodesApiPoint>> mRouteDefinitions;

    public void setRouteDefinitions(ArrayList<ArrayList<IsoCodesApiPoint>> routeDefinitions) {
        mRouteDefinitions = routeDefinitions;
    }
}
