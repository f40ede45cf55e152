/*
 * Retrofit description of the routing call: both positions fill the path added to the endpoint,
 * and the result arrives asynchronously through the callback.
 */
package com.brilabex.aura.trafficnotifications;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TomTomApi {
    @GET("/{locStart}:{locEnd}/json")
    void getRouteSummary(@Path("locStart") String locStart, @Path("locEnd") String locEnd,
                         @Query("traffic") boolean traffic, @Query("travelMode") String travelMode, @Query("key") String
            key, Callback<TomTomRouteSummaryReponse>                         cb);
}
