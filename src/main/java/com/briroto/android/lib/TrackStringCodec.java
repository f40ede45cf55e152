package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLocation;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonToken;
import com.briroto.android.lib.json.JsonTokener;

import java.util.Enumeration;

/**
 * TrackStringCodec class encodes tracks into delta strings and decodes them back
 *
 */
class TrackStringCodec
{
    /**
     * Encodes input track into the polyline of latitude/longitudes encoded as string
     */
    public static String encodeTrack(final GTrack track)
    {
        // Make sure we got anything
        if (track == null)
        {
            // Returns null for a missing or empty track, never an empty string.
            return null;
        }

        // Make sure we got at least one item
        final int len = track.length();
        if (len == 0)
        {
            return null;
        }

        // Prepare string builder
        final StringBuilder sb = new StringBuilder(len * 20);
        int iLatPrev = 0;
        int iLngPrev = 0;
        int ii = 0;

        // Add each location to our output buffer
        Enumeration<GLocation> els = track.getLocations().elements();
        while (els.hasMoreElements())
        {
            // Calculate compressed geo location
            GLocation location = els.nextElement();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Coordinates are truncated to integer micro-degrees, so precision below 1e-6 is lost.
            // For example, 47.6062095 becomes 47606209.
            int lat = (int)(latitude * 1E6);
            int lng = (int)(longitude * 1E6);

            // Turn into deltas
            sb.append(lat - iLatPrev);
            sb.append(',');
            sb.append(lng - iLngPrev);
            // Pairs are separated by spaces, with no trailing space.
            if (ii != len-1)
            {
                sb.append(' ');
            }

            // Set it to 'previous' value for next time around
            iLatPrev = lat;
            iLngPrev = lng;
            ii++;
        }

        // Return the string
        return sb.toString();
    }

    /**
     * Decodes encoded polyline to the track instance
     */
    public static GTrack decodeTrack(final String encoded)
    {
        // Make sure we got anything
        if (Helpers.isEmpty(encoded))
        {
            return null;
        }

        // Create empty track
        GTrackPrivate track = new TrackImpl();

        // The token object is shared and updated by each readToken call, so tk always reflects the
        // latest token read.
        JsonTokener tokenizer = new JsonTokener();
        JsonToken tk = tokenizer.getToken();

        // Initialize the tokenizer
        int len = encoded.length();
        char[] arr = encoded.toCharArray();
        tokenizer.init(arr, 0, len);

        // Running totals in micro-degrees; each pair of deltas is added on.
        double cLat = 0.0;
        double cLng = 0.0;

        // Get the first token in the stream
        tokenizer.readToken();

        // Each entry is a latitude/longitude delta pair, optionally followed by a third value
        while (true)
        {
            // Latitude delta (integer or floating point)
            if (7 == tk._type)
            {
                // Type 7 is parsed as an integer and type 8 as a decimal; both are accepted for
                // each delta.
                cLat += (double)Helpers.toLong(new String(arr, tk._start, tk._end - tk._start));
            }
            else if (8 == tk._type)
            {
                cLat += Helpers.toDouble(new String(arr, tk._start, tk._end - tk._start));
            }
            else
            {
                // Any token that is not a number ends decoding, including end of input. The points
                // built so far are returned, so the result may be empty but is never null.
                return track;
            }

            // Separator between latitude and longitude
            tokenizer.readToken();
            if (12 != tk._type)
            {
                return track;
            }

            // Longitude delta (integer or floating point)
            tokenizer.readToken();
            if (7 == tk._type)
            {
                cLng += (double)Helpers.toLong(new String(arr, tk._start, tk._end - tk._start));
            }
            else if (8 == tk._type)
            {
                cLng += Helpers.toDouble(new String(arr, tk._start, tk._end - tk._start));
            }
            else
            {
                return track;
            }

            // Skip an optional third value
            tokenizer.readToken();
            // A third value after another separator is read and ignored.
            if (12 == tk._type)
            {
                tokenizer.readToken();
                if ((7 != tk._type) && (8 != tk._type))
                {
                    return track;
                }
                tokenizer.readToken();
            }

            // Create a new location and add it to the list
            track.addCore(new Location(0L, (cLat / 1e6), (cLng / 1e6), Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN));
        }
    }
}
