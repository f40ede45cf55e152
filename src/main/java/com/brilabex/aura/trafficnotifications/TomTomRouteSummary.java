/*
 * Gson model of a route summary, carrying the travel time and the traffic delay, both in seconds.
 */
package com.brilabex.aura.trafficnotifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TomTomRouteSummary {
    @Expose
    @SerializedName("travelTimeInSeconds")
    public int travelTimeInSeconds;

    @Expose
    @SerializedName("trafficDelayInSeconds")
    public int trafficDelayInSeconds;
}
