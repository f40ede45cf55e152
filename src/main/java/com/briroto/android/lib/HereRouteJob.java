package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Route job for the HERE routing API; builds the request URL from config and the directions
 * request, then hands duration and shape track back to the directions object.
 */
class HereRouteJob extends HttpJob
{
    /**
     * Constructor.
     */
    public HereRouteJob(GPrimitive config, GDirectionsPrivate directions) {
        _directions = directions;
        _duration = 0;

        // Config must carry a "data" object; a missing one would fail here, before any job runs.
        GPrimitive data = config.get(Helpers.staticString("data"));
        _enterprise = data.getBool(Helpers.staticString("enterprise"));
        _appId      = data.getString(Helpers.staticString("app_id"));
        _appCode    = data.getString(Helpers.staticString("app_code"));
    }

    /**
     * Called to update a connection before it is opened.
     */
    @Override
    public void onPreProcess() {
        StringBuilder builder = new StringBuilder(256);

        // Base URL.
        builder.append(_enterprise ? "https://route.nlp.nokia.com/routing/6.2/calculateroute.json" : "https://route.api.here.com/routing/7.2/calculateroute.json");

        // Query string.
        builder.append("?app_id=");     // App ID.
        builder.append(_appId);
        builder.append("&app_code=");   // App Code.
        builder.append(_appCode);
        // Asks for the route shape, which parseRoute turns into the track.
        builder.append("&routeattributes=sh");

        // Request start location.
        GLatLng latLng = _directions.getOrigin();
        // Waypoints use the "geo!lat,lng" form, e.g. "geo!47.6,-122.3".
        builder.append("&waypoint0=geo!");
        builder.append(latLng.getLatitude());
        builder.append(',');
        builder.append(latLng.getLongitude());

        // Request end location.
        latLng = _directions.getDestination();
        builder.append("&waypoint1=geo!");
        builder.append(latLng.getLatitude());
        builder.append(',');
        builder.append(latLng.getLongitude());

        // Mode: travel mode 3 routes as pedestrian, everything else by car.
        builder.append(_enterprise ? "&mode=fastestNow;" : "&mode=fastest;");
        // Default is placed with the car cases, so any unlisted mode, including 0, routes by car.
        switch (_directions.getTravelMode()) {
            case 1:
            case 2:
            case 5:
            default:
                builder.append("car");
                break;

            case 3:
                builder.append("pedestrian");
                break;
        }

        String url = builder.toString();
        // The URL is built here rather than in the constructor, so it uses the origin, destination
        // and mode as they are when the connection opens.
        _httpConnection.setUrl(url);
    }

    /**
     * Called to process the response.
     */
    @Override
    public void onProcessResponse() {
        // Should we check the response?
        if (isSucceeded()) {
            // Parse response.
            String buffer = _httpConnection.getResponseDataString();
            // An empty body leaves _duration at 0 and _track null, and onComplete reports the
            // request as failed.
            if (!Helpers.isEmpty(buffer)) {
                // Convert to JSON object.
                GPrimitive prim = JsonSerializer.toPrimitive(buffer);
                parseRoute(prim);
            }
        }
    }

    /**
     * Checks if the response is successful based on the status code.
     */
    @Override
    public boolean checkResponse(int status, int length) {
        // HTTP status 200, with some data.
        return (200 == status) && (0 != length);
    }

    /**
     * Compute retry interval before trying this request.
     *
     * @return  Interval, in milliseconds, to wait before (re)trying; -1 to abort.
     */
    @Override
    public int getRetryInterval(int attempt) {
        // Returns -1 so a failed request is never retried and goes straight to abort.
        return -1;
    }

    /**
     * Called to notify the implementing class that the job has completed.
     */
    @Override
    public void onComplete() {
        super.onComplete();

        // We are done.  Hand the result to the directions object.
        if (isSucceeded()) {
            _directions.set(_directions.getRequestTime(), _duration, _track);
        } else {
            _directions.failed();
        }
    }

    /**
     * Called to notify the implementing class that a job has aborted.
     */
    @Override
    public void onAbort() {
        super.onAbort();

        // Complete request as failed.
        _directions.failed();
    }

    /**
     * Reads only the first route. The duration comes from TrafficTime when present, else BaseTime,
     * in seconds; 90 s becomes 90000 ms.
     */
    private void parseRoute(GPrimitive prim){
        if (prim == null) {
            return;
        }

        // Get relevant objects.
        String kResponse    = _enterprise ? Helpers.staticString("Response")    : Helpers.staticString("response");
        String kRoute       = _enterprise ? Helpers.staticString("Route")       : Helpers.staticString("route");
        String kSummary     = _enterprise ? Helpers.staticString("Summary")     : Helpers.staticString("summary");
        String kDistance    = _enterprise ? Helpers.staticString("Distance")    : Helpers.staticString("distance");
        String kBaseTime    = _enterprise ? Helpers.staticString("BaseTime")    : Helpers.staticString("baseTime");
        String kTrafficTime = _enterprise ? Helpers.staticString("TrafficTime") : Helpers.staticString("trafficTime");
        String kShape       = _enterprise ? Helpers.staticString("Shape")       : Helpers.staticString("shape");

        GPrimitive response = prim.get(kResponse);
        if (response != null) {
            GPrimitive routes = response.get(kRoute);
            if ((routes != null) && (routes.size() != 0)) {
                GPrimitive route = routes.get(0);

                GPrimitive summary = route.get(kSummary);
                if (summary != null) {
                    // Distance is cast to int; values above Integer.MAX_VALUE would wrap.
                    int distance = (int)summary.getLong(kDistance);
                    long timeSec = (summary.hasKey(kTrafficTime)) ? summary.getLong(kTrafficTime) : summary.getLong(kBaseTime);
                    _duration = (timeSec * 1000L);

                    GPrimitive shape = route.get(kShape);
                    if (shape != null) {
                        _track = new TrackImpl(3);

                        int length = shape.size();
                        for (int ii = 0; ii < length; ++ii) {
                            // Each shape point is a "lat,lng" string. Entries with fewer than two
                            // parts are skipped, not treated as errors.
                            String point = shape.getString(ii);
                            GVector<String> split = Helpers.split(point, ",");
                            if (split != null && split.size() >= 2) {
                                double lat = Helpers.toDouble(split.elementAt(0));
                                double lng = Helpers.toDouble(split.elementAt(1));
                                // Shape points carry only position; time is 0 and the other fields
                                // are NaN.
                                Location location = new Location(0, lat, lng, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                                _track.addCore(location);
                            }
                        }

                        // The distance comes from the route summary, not from summing the shape
                        // points.
                        _track.setDistance(distance);
                    }
                }
            }
        }
    }

    private GDirectionsPrivate _directions;
    private long _duration;
    private GTrackPrivate _track;
    private boolean _enterprise;
    private String _appId;
    private String _appCode;
}
