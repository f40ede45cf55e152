package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;
import com.briroto.android.lib.json.GJsonParser;
import com.briroto.android.lib.json.JsonParser;

/*
 * Specialization of HttpJob that calculates route between two LatLngs.
 *
 */
class GoogleDirectionsJob extends HttpJob
{
    /**
     * Constructs job and sets input parameters.
     *
     * @param directions  Used for getting data and notifying completion or failure of request. Finally, also used to get the path and track back.
     */
    public GoogleDirectionsJob(GDirectionsPrivate directions)
    {
        _directions = directions;
    }

    /**
     * Pre-processing.
     */
    @Override
    public void onPreProcess()
    {
        StringBuilder sb = new StringBuilder(256);
        // Requests JSON from the Google Directions API, with origin and destination given as
        // lat,lng.
        sb.append("https://maps.googleapis.com/maps/api/directions/json?sensor=true");
        GLatLng from = _directions.getOrigin();
        sb.append("&origin=");
        sb.append(from.getLatitude());
        sb.append(',');
        sb.append(from.getLongitude());
        GLatLng to = _directions.getDestination();
        sb.append("&destination=");
        sb.append(to.getLatitude());
        sb.append(',');
        sb.append(to.getLongitude());
        // Unknown modes send no mode parameter, which leaves the choice to the server's default.
        switch(_directions.getTravelMode())
        {
            case 1:
                sb.append("&mode=driving");
                break;
            case 3:
                sb.append("&mode=walking");
                break;
            case 2:
                sb.append("&mode=bicycling");
                break;
            case 5:
                sb.append("&mode=transit");
                break;
        }

        // Get url string
        String url = sb.toString();
        _httpConnection.setUrl(url);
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
            //parse generated body
            GJsonParser parser = new JsonParser();
            // The handler exists only after a successful response, and onComplete relies on that
            // to tell success from failure.
            _handler = new DirectionsJsonHandler();
            parser.pushHandler(_handler);
            parser.parse(_httpConnection.getResponseDataString());
        }
    }

    /**
     * Overridable method that checks if the response is expected.
     *
     * @param  status  Status of the HTTP request
     * @param  len     Length of data returned in the request.
     *
     * @return  True means the response is what we expect.
     */
    @Override
    public boolean checkResponse(int status, int len)
    {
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
        return -1;
    }

    /**
     * Post-processing.
     */
    @Override
    public void onComplete()
    {
        super.onComplete();
        //notify that we've complete. pass nulls if the request failed
        if (_handler != null)
        {
            // The track may be null if the response had no polyline; set() is still called with
            // it.
            GTrackPrivate track = _handler.getTrack();
            if (track != null)
            {
                //set the distance of track
                track.setDistance(_handler.getDistance());
            }
            _directions.set(_directions.getRequestTime(), _handler.getEta(), track);
        }
        //handler == null means no successful response was parsed
        else
        {
            //notify that we've failed
           _directions.failed();
        }
    }

    /**
     * Aborts this Job.
     */
    @Override
    public void onAbort()
    {
        // Because onComplete may also call failed(), reporting once depends on DirectionsRequest
        // clearing its reference.
        super.onAbort();
        //notify that we've failed
        _directions.failed();
    }

    //parser used for google direction api
    private DirectionsJsonHandler _handler;

    private GDirectionsPrivate _directions;
}
