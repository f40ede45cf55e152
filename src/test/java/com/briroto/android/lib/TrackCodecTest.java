package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLocation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tracks as delta strings (routes and ETA properties) and as encoded polylines. */
public class TrackCodecTest {

    private static Location at(double lat, double lng) {
        return new Location(0, lat, lng, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    private static void assertPoint(double lat, double lng, GLocation location) {
        assertEquals(lat, location.getLatitude(), 1e-9);
        assertEquals(lng, location.getLongitude(), 1e-9);
    }

    @Test
    public void trackEncodesAsMicroDegreeDeltasAndDecodesBack() {
        TrackImpl track = new TrackImpl();
        track.addCore(at(1.0, 2.0));
        track.addCore(at(1.5, 2.25));
        track.addCore(at(1.25, 2.0));

        String encoded = TrackStringCodec.encodeTrack(track);
        GTrack decoded = TrackStringCodec.decodeTrack(encoded);

        assertEquals("1000000,2000000 500000,250000 -250000,-250000", encoded);
        assertEquals(3, decoded.length());
        assertPoint(1.5, 2.25, decoded.getLocations().at(1));
        assertPoint(1.25, 2.0, decoded.getLocations().getLast());
        assertNull(TrackStringCodec.encodeTrack(new TrackImpl()));
    }

    @Test
    public void decoderTakesDecimalsSkipsAThirdValueAndStopsAtJunk() {
        GTrack track = TrackStringCodec.decodeTrack("1000000.5,2000000 10,20,7 x 5,5");

        assertEquals(2, track.length());
        assertPoint(1.0000005, 2.0, track.getLocations().at(0));
        assertPoint(1.0000105, 2.00002, track.getLocations().at(1));
        assertNull(TrackStringCodec.decodeTrack(""));
    }

    @Test
    public void polylineDecodesPointsAndKeepsWhatCompletes() {
        GTrack track = PolylineDecoder.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");

        assertEquals(3, track.length());
        assertPoint(38.5, -120.2, track.getLocations().at(0));
        assertPoint(40.7, -120.95, track.getLocations().at(1));
        assertPoint(43.252, -126.453, track.getLocations().at(2));
        assertEquals(1, PolylineDecoder.decodePolyline("_p~iF~ps|U_ulL").length());
    }
}
