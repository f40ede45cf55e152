package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Decodes the Google encoded polyline format into a track at 1e-5 degree precision.
 */
class PolylineDecoder
{
    /**
     * Disables constructor.
     */
    private PolylineDecoder()
    {
    }

    /**
     * Decodes encoded polyline to the track instance
     */
    public static GTrackPrivate decodePolyline(String encoded)
    {
        // Make sure we got anything
        if (Helpers.isEmpty(encoded))
        {
            return null;
        }

        // Returns null instead of an empty track when nothing decodes.
        GTrackPrivate track = new TrackImpl(1);
        char[] arr = encoded.toCharArray();
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len)
        {
            int sh = 0;
            int res = 0;
            int b;
            do
            {
                if (index >= len)
                {
                    // Incomplete value, stop here
                    return (track.length() != 0 ? track : null);
                }

                // Get character (first check for "\\"), decode it and shift it at end
                int index2 = index + 1;
                char ch = arr[index];
                // A doubled backslash is read as one character, for input where the backslash is
                // still escaped.
                if ((ch == '\\') && (index2 < len) && (arr[index2] == '\\'))
                {
                    ++index2;
                }
                // Each character carries 5 data bits plus a continuation bit (0x20). For example,
                // '_' (95) - 63 = 32 means "more follows, value 0".
                b = ch - 63;
                res |= (b & 0x1f) << sh;
                sh += 5;

                // Make sure we move to the next character
                index = index2;
            }
            while (b >= 32);
            // Zigzag decode: an odd value is negative. For example, res 3 gives ~1 = -2, and res 4
            // gives 2.
            lat += (res & 1) != 0 ? ~(res >> 1) : (res >> 1);
            // A latitude with no longitude after it is dropped.
            if (index >= len)
            {
                // No more data
                break;
            }

            sh = 0;
            res = 0;
            do
            {
                if (index >= len)
                {
                    // Incomplete value, stop here
                    return (track.length() != 0 ? track : null);
                }

                // Get character (first check for "\\"), decode it and shift it at end
                int index2 = index + 1;
                if ((arr[index] == '\\') && (index2 < len) && (arr[index2] == '\\'))
                {
                    ++index2;
                }
                b = arr[index] - 63;
                res |= (b & 0x1f) << sh;
                sh += 5;

                // Make sure we move to the next character
                index = index2;
            }
            while (b >= 32);
            lng += (res & 1) != 0 ? ~(res >> 1) : (res >> 1);

            // Add new location to track
            long now = 0L;
            // The values are accumulated integers in units of 1e-5 degree.
            Location location = new Location(now, (lat / 1e5), (lng / 1e5), Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
            track.addCore(location);
        }
        return (track.length() != 0 ? track : null);
    }
}
