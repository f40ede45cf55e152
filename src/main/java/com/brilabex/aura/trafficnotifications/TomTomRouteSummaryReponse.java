/*
 * Gson model of the routing response, a list of routes of which the service reads only the first.
 */
package com.brilabex.aura.trafficnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TomTomRouteSummaryReponse {
    @Expose
    @SerializedName("routes")
    public List<TomTomRoute> routes = new ArrayList<>();
}
