/*
 * Gson model of one route in the routing response, holding only its summary object.
 */
package com.brilabex.aura.trafficnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TomTomRoute {
    @Expose
    @SerializedName("summary")
    public TomTomRouteSummary routeSummary;
}
