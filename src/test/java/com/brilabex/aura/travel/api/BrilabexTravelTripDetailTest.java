package com.brilabex.aura.travel.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules a synced trip rests on, from the server's JSON through the response's deserializer. */
public class BrilabexTravelTripDetailTest {

    private static final String DAY = "{\"itinerary\":[]}";

    private TimeZone mDefaultTimeZone;

    @Before
    public void setUp() {
        // A zone whose clocks go back on 28 October 2018.
        mDefaultTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vienna"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefaultTimeZone);
    }

    @Test
    public void tripEndsOnItsLastDayCountedInCalendarDays() {
        List<BrilabexTravelTripDetail> trips = parse(
                "{\"id\":\"a\",\"starts_on\":\"2018-10-27\",\"days\":[" + DAY + "," + DAY + "," + DAY + "]},"
                        + "{\"id\":\"b\",\"starts_on\":\"2018-07-31\",\"days\":[]},"
                        + "{\"id\":\"c\",\"days\":[" + DAY + "]}");

        assertEquals("2018-10-27 00:00", format(trips.get(0).getStartDate()));
        assertEquals("2018-10-29 00:00", format(trips.get(0).getEndDate()));
        // Without days the trip ends on the day it starts; without a start it has no dates.
        assertEquals("2018-07-31 00:00", format(trips.get(1).getEndDate()));
        assertNull(trips.get(2).getStartDate());
        assertNull(trips.get(2).getEndDate());
    }

    @Test
    public void missingMapsAreTheTripsCountriesNotInstalled() {
        BrilabexTravelTripDetail trip = parse("{\"id\":\"a\",\"days\":["
                + "{\"itinerary\":[" + item("Bratislava", "sk") + "," + item("Vienna", "at") + "]},"
                + "{\"itinerary\":[" + item("Lake", null) + "," + item("Kosice", "sk") + "]}]}").get(0);
        trip.updateIsoCodes();

        assertEquals(Collections.singletonList("at"), trip.getMissingMaps(Collections.singleton("sk")));
        assertEquals(Arrays.asList("sk", "at"), trip.getMissingMaps(Collections.<String>emptySet()));
        assertEquals(Collections.<String>emptyList(), trip.getMissingMaps(new HashSet<>(Arrays.asList("at", "sk", "hu"))));
        // The trips list shows it as from its first place to its last.
        assertEquals("Bratislava", trip.getStart());
        assertEquals("Kosice", trip.getEnd());
    }

    private static String item(String name, String iso) {
        return "{\"place\":{\"name\":\"" + name + "\"" + (iso != null ? ",\"iso\":\"" + iso + "\"" : "") + "}}";
    }

    private static List<BrilabexTravelTripDetail> parse(String trips) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BrilabexTravelTripsDetailsResponse.class, new BrilabexTravelTripsDetailsResponse.Deserializer())
                .create();
        return gson.fromJson("{\"data\":{\"trips\":[" + trips + "]}}", BrilabexTravelTripsDetailsResponse.class).getTrips();
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
