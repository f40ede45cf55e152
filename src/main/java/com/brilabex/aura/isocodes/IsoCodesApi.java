/*
 * Retrofit endpoint that POSTs route points with an api_key query parameter and returns ISO codes
 * synchronously.
 */
package com.brilabex.aura.isocodes;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IsoCodesApi {
    @POST ("/isocode")
    public IsoCodesApiResponse getIsoCodes(@Query ("api_key") String key, @Body IsoCodesApiRequest body);
}
