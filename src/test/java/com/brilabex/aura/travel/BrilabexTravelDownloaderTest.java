package com.brilabex.aura.travel;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brilabex.aura.travel.api.BrilabexTravelTripDetail;
import com.brilabex.aura.utils.RealmUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import localserver.TravelSyncServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip sync against the local trip-sync server, with Realm set up as at the program's start. */
@RunWith(RobolectricTestRunner.class)
public class BrilabexTravelDownloaderTest {

    private Context mContext;
    private TravelSyncServer mServer;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        RealmUtils.initRealm(mContext);
        mServer = new TravelSyncServer();
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(BrilabexTravelDownloader.PREF_SERVER_URL, mServer.getUrl()).commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void syncStoresTheServersTripsAndReportsToEveryCaller() {
        mServer.putTrip(trip("alps", "Alps", "2018-07-10", day(place("Vienna", "at")), day(place("Salzburg", "at"), place("Munich", "de"))));
        mServer.putTrip(trip("coast", "Coast", "2018-05-01", day(place("Split", "hr"))));

        // The main screen and the bookmarks page both ask while one sync runs: both hear its end.
        List<Integer> home = new ArrayList<>();
        List<Integer> bookmarks = new ArrayList<>();
        BrilabexTravelDownloader.performSync(mContext, home::add);
        BrilabexTravelDownloader.performSync(mContext, bookmarks::add);
        waitFor(home);
        waitFor(bookmarks);
        assertEquals(Collections.singletonList(TravelSyncCallback.RESULT_OK), home);
        assertEquals(Collections.singletonList(TravelSyncCallback.RESULT_OK), bookmarks);

        Realm realm = Realm.getDefaultInstance();
        Map<String, BrilabexTravelTripDetail> trips = stored(realm);
        assertEquals(2, trips.size());
        BrilabexTravelTripDetail alps = trips.get("alps");
        assertEquals("Alps", alps.getName());
        assertEquals("Vienna", alps.getStart());
        assertEquals("Munich", alps.getEnd());
        assertEquals(Collections.singletonList("de"), alps.getMissingMaps(Collections.singleton("at")));
        assertNotNull(realm.where(BrilabexTravelSyncInfo.class).findFirst());
        realm.close();
    }

    @Test
    public void laterSyncTakesOnlyTheServersChanges() {
        mServer.putTrip(trip("alps", "Alps", "2018-07-10", day(place("Vienna", "at"))));
        mServer.putTrip(trip("coast", "Coast", "2018-05-01", day(place("Split", "hr"))));
        mServer.putTrip(trip("city", "City", "2018-06-01", day(place("Prague", "cz"))));
        assertEquals(TravelSyncCallback.RESULT_OK, sync());

        mServer.deleteTrip("coast");
        mServer.putTrip(trip("alps", "Alps and lakes", "2018-07-10", day(place("Vienna", "at")), day(place("Zell", "at"))));
        assertEquals(TravelSyncCallback.RESULT_OK, sync());

        Realm realm = Realm.getDefaultInstance();
        Map<String, BrilabexTravelTripDetail> trips = stored(realm);
        assertEquals(Arrays.asList("alps", "city"), new ArrayList<>(trips.keySet()));
        assertEquals("Alps and lakes", trips.get("alps").getName());
        assertEquals("Zell", trips.get("alps").getEnd());
        realm.close();
    }

    @Test
    public void unreachableServerReportsAConnectionErrorAndLeavesTheUserNotSynced() {
        mServer.stop();

        assertEquals(TravelSyncCallback.RESULT_CONNECTION_ERROR, sync());

        Realm realm = Realm.getDefaultInstance();
        assertTrue(stored(realm).isEmpty());
        assertNull(realm.where(BrilabexTravelSyncInfo.class).findFirst());
        realm.close();
    }

    private int sync() {
        List<Integer> results = new ArrayList<>();
        BrilabexTravelDownloader.performSync(mContext, results::add);
        waitFor(results);
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** Runs the main looper, where the sync's callbacks arrive, until a result came. */
    private static void waitFor(List<Integer> results) {
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no sync result", !results.isEmpty());
    }

    private static Map<String, BrilabexTravelTripDetail> stored(Realm realm) {
        Map<String, BrilabexTravelTripDetail> trips = new TreeMap<>();
        for (BrilabexTravelTripDetail trip : realm.where(BrilabexTravelTripDetail.class).findAll()) {
            trips.put(trip.getId(), trip);
        }
        return trips;
    }

    static JsonObject trip(String id, String name, String startsOn, JsonObject... days) {
        JsonObject trip = new JsonObject();
        trip.addProperty("id", id);
        trip.addProperty("name", name);
        trip.addProperty("starts_on", startsOn);
        JsonArray dayArray = new JsonArray();
        for (JsonObject day : days) {
            dayArray.add(day);
        }
        trip.add("days", dayArray);
        return trip;
    }

    static JsonObject day(JsonObject... places) {
        JsonArray itinerary = new JsonArray();
        for (JsonObject place : places) {
            JsonObject item = new JsonObject();
            item.add("place", place);
            itinerary.add(item);
        }
        JsonObject day = new JsonObject();
        day.add("itinerary", itinerary);
        return day;
    }

    static JsonObject place(String name, String iso) {
        JsonObject place = new JsonObject();
        place.addProperty("name", name);
        place.addProperty("iso", iso);
        return place;
    }
}
