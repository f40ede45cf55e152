package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Specialization of HttpJob that calculates route between two LatLngs.
 *
 */
class DirectionsRouteJob extends HttpJob
{
    /**
     * Constructs job and sets input parameters.
     *
     * @param host  Host to query
     * @param configRoutingPrimitive  configRoutingPrimitive's data block may contain the routing provider
     * @param authorization    Used for setting authorization of HTTP connection.
     * @param directions  Used for getting data and notifying completion or failure of request. Finally, also used to get the path and track back.
     */
    public DirectionsRouteJob(String host, GPrimitive configRoutingPrimitive, String authorization, GDirectionsPrivate directions)
    {
        // Assumes configRoutingPrimitive is not null. The provider stays null when there is no
        // "data" block.
        _host = host;
        _authorization = authorization;
        _directions = directions;
        _eta = 0L;
        GPrimitive routingData = configRoutingPrimitive.get(Helpers.staticString("data"));
        if (null != routingData)
        {
            // Routing provider name
            _provider = routingData.getString(Helpers.staticString("provider"));
        }
    }

    /**
     * Pre-processing.
     */
    @Override
    public void onPreProcess()
    {
        // Builds a GET to /maps/route with start, end, an optional provider and a travel mode.
        StringBuilder sb = new StringBuilder(256);
        sb.append(StaticConfig.SCHEME());
        sb.append(_host);
        sb.append("/maps/route");
        GLatLng from = _directions.getOrigin();
        sb.append("?start=");
        sb.append(from.getLatitude());
        sb.append(',');
        sb.append(from.getLongitude());
        GLatLng to = _directions.getDestination();
        sb.append("&end=");
        sb.append(to.getLatitude());
        sb.append(',');
        sb.append(to.getLongitude());
        if (!Helpers.isEmpty(_provider))
        {
            sb.append("&provider=");
            sb.append(_provider);
        }
        sb.append("&travel_mode=");
        switch(_directions.getTravelMode())
        {
            // Modes 1 and 2 and any unknown mode are all sent as "drive".
            case 1:
            case 2:
                sb.append("drive");
                break;
            case 3:
                sb.append("walk");
                break;
            case 5:
                sb.append("transit");
                break;
            default:
                sb.append("drive");
                break;
        }

        // Get url string
        String url = sb.toString();
        _httpConnection.setUrl(url);

        // Authorization must be applied after the URL is set, on the same connection.
        setAuthorization(_httpConnection, _authorization);
    }

    /**
     * Post-processing.
     */
    @Override
    public void onProcessResponse()
    {
        // Make sure we succeeded
        if (isSucceeded())
        {
            // Parse generated body
            String body = _httpConnection.getResponseDataString();
            if (!Helpers.isEmpty(body))
            {
                // A body that fails to parse leaves _eta at 0 and _track at null.
                GPrimitive routing = JsonSerializer.toPrimitive(body);
                parseResponse(routing);
            }
        }
    }

    /**
     * Overridable method that checks if the response is expected.
     *
     * @param  status  Status of the HTTP request
     * @param  len     Length of data returned in the request
     *
     * @return  True means the response is what we expect.
     */
    @Override
    public boolean checkResponse(int status, int len)
    {
        // A 200 response with an empty body counts as a failure.
        return (200 == status) && (0 != len);
    }

    /**
     * Obtain re-try interval for request.
     *
     * @param  resumes  Number of times the request was resumed.
     *
     * @return 0 means try immediately; negative values mean don't retry;
     *  positive values tell how many milliseconds should elapse before
     *  the retry. Returns -1.
     */
    @Override
    public int getRetryInterval(int resumes)
    {
        // Route requests are never retried.
        return -1;
    }

    /**
     * Post-processing.
     */
    @Override
    public void onComplete()
    {
        // Base class optional post-processing
        super.onComplete();

        // Notify we've complete, or that the request failed
        if (isSucceeded())
            _directions.set(_directions.getRequestTime(), _eta, _track);
        else
            _directions.failed();
    }

    /**
     * Aborts this Job.
     */
    @Override
    public void onAbort()
    {
        // An abort is reported as a failure through failed().
        super.onAbort();
        //notify that we've failed
        _directions.failed();
    }

    // Parse response from JSON string.
    private void parseResponse(GPrimitive routing)
    {
        if (routing != null)
        {
            GPrimitive response = routing.get(Helpers.staticString("response"));
            if (response != null)
            {
                GPrimitive summary = response.get(Helpers.staticString("summary"));
                if (summary != null)
                {
                    // The distance is truncated to int.
                    int distance = (int)summary.getLong(Helpers.staticString("distance"));

                    // Check for traffic factored ETA first
                    if (summary.hasKey(Helpers.staticString("traffic_time")))
                    {
                        // A traffic-aware time is used in preference to plain travel time when the
                        // server provides one.
                        _eta = summary.getLong(Helpers.staticString("traffic_time"));
                    }
                    else
                    {
                        // Fall back to plain travel time
                        _eta = summary.getLong(Helpers.staticString("travel_time"));
                    }

                    // Make sure line primitive exists
                    GPrimitive line = response.get(Helpers.staticString("line"));
                    if (line != null)
                    {
                        // Decode track from the polyline
                        String points = line.getString(Helpers.staticString("points"));
                        // decodeTrack returns null for an empty points string, in which case
                        // the track is left null.
                        _track = TrackStringCodec.decodeTrack(points);

                        // Set source of the track
                        GTrackPrivate track = (GTrackPrivate)_track;
                        if (null != track)
                        {
                            // The source is tagged as 4 on the decoded track.
                            track.setSource(4);

                            // Set the distance of track
                            track.setDistance(distance);
                        }
                    }
                }
            }
        }
    }

    private GDirectionsPrivate _directions;
    private String _host;
    private String _provider;
    private String _authorization;
    private long _eta;
    private GTrack _track;
}
