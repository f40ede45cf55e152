package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Picks the job class from the config "src": 1 Google, 3 HERE, 4 server back-end.
 */
class DirectionsJobDispatcher {

    /**
     * Queues the job that fetches directions from the configured provider.
     * @param jobQueue  Job queue
     * @param config    Directions provider config
     * @param authToken Back-end parameters (base URL and access token)
     * @param request   Directions Request
     */
    public static void queueDirectionsJob(GJobQueue jobQueue, GPrimitive config, GPrimitive authToken, GDirectionsPrivate request) {
        GJob job = null;
        int src = (int)config.getLong(Helpers.staticString("src"));
        switch (src) {
            case 1:
                // Fetch directions from Google back-end.
                job = new GoogleDirectionsJob(request);
                break;

            case 4:
                // Fetch directions from the server back-end.
                String baseUrl = authToken.getString(CoreFactory.createString("base_url"));
                String accessToken = authToken.getString(CoreFactory.createString("access_token"));
                job = new DirectionsRouteJob(baseUrl, config, accessToken, request);
                break;

            case 3:
                // Fetch directions from HERE back-end.
                job = new HereRouteJob(config, request);
                break;
        }

        // An unknown src queues nothing, so the request never completes or fails.
        if (job != null) {
            jobQueue.addJob(job);
        }
    }
}
