package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 * JSON handler that extracts duration, distance and overview polyline from a directions response.
 *
 */
class DirectionsJsonHandler extends JsonHandlerBasic
{
    // Construct new JSON handler instance.
    public DirectionsJsonHandler()
    {
        // The flags mark that the next "value" or "points" primitive belongs to the key seen at
        // that depth.
        _readingDuration = false;
        _readingDistance = false;
        _readingPoints = false;
        _eta = 0L;
        _distance = 0;
    }

    /**
     * Gets eta value of the directions.
     * @return  eta value of the directions.
     */
    public long getEta()
    {
        return _eta;
    }

    /**
     * Gets distance of the directions, in meters
     */
    public int getDistance()
    {
        return _distance;
    }

    /**
     * Gets reference to the track decoded by parser.
     *
     * @return   Reference to the track decoded by parser.
     */
    public GTrackPrivate getTrack()
    {
        return _track;
    }

    // [GJsonHandler Interface]

    /**
     * Handles start of the new object.
     *
     * @param level  Depth of object to read.
     * @param key    Name of the start object.
     *
     * @return       Always true.
     */
    @Override
    public boolean startPair(int level, final String key)
    {
        _key = key;
        if (3 == level)
        {
            // Depth 3 for overview_polyline and depth 5 for duration and distance follow the
            // routes, legs layout of the response.
            if (_key.equals("overview_polyline"))
            {
                // Going to read the overview polyline points.
                _readingPoints = true;
            }
        }
        else if (5 == level)
        {
            if (_key.equals("duration"))
            {
                // Going to read the duration value
                _readingDuration = true;
            }
            else if (_key.equals("distance"))
            {
                // Going to read the distance
                _readingDistance = true;
            }
        }
        return true;
    }

    /**
     * Handles end of the object.
     *
     * @param  level  Depth of object to read.
     *
     * @return        Always true.
     */
    @Override
    public boolean endPair(int level)
    {
        // The key is cleared at the end of each pair, so a primitive outside a pair must not reach
        // the equals calls in primitive().
        _key = null;
        return true;
    }

    /**
     * Reads primitive objects.
     *
     * @param level   Depth of primitive in JSON block.
     * @param value   Value of the entry in JSON block.
     *
     * @return        Always true.
     */
    @Override
    public boolean primitive(int level, GJsonPrimitive value)
    {
        // Only the first "value" after each flag is used. Duration arrives in seconds and is
        // stored in milliseconds, so 120 becomes 120000.
        if (_readingDuration && _key.equals("value"))
        {
            // Store the duration value in milliseconds.
            _eta = value.getLong() * 1000L;
            _readingDuration = false;
        }
        else if (_readingDistance && _key.equals("value"))
        {
            // Store the distance, in meters
            _distance = (int)value.getLong();
            _readingDistance = false;
        }
        else if (_readingPoints && _key.equals("points"))
        {
            // Decode the polyline and save the track.
            _track = PolylineDecoder.decodePolyline(value.getString(true));
        }
        return true;
    }

    private boolean _readingDuration;
    private boolean _readingDistance;
    private boolean _readingPoints;
    private String _key;
    private long _eta;
    private int _distance;
    private GTrackPrivate _track;
}
