package com.brilabex.aura.share;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GDirections;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GCalendarEvent;
import com.briroto.android.lib.GCalendarManager;
import com.briroto.android.lib.GConfigPrivate;
import com.briroto.android.lib.GContactsManager;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GDiagnosticsManager;
import com.briroto.android.lib.LibFactory;
import com.briroto.android.testing.ShareServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location-sharing jobs, run through BrirotoWrapper against the local replacement of the
 * sharing server (the base URL setting points the library at it).
 */
@RunWith(RobolectricTestRunner.class)
public class BrirotoWrapperTest {

    private Application mApp;
    private ShareServer mServer;
    private GBriroto mBriroto;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = new ShareServer().start();
        System.setProperty(ShareServer.BASE_URL_PROPERTY, mServer.baseUrl());
        mBriroto = BrirotoWrapper.getInstance().start(mApp);
        pumpUntil(() -> mBriroto.getHistoryManager().isSynced());
    }

    @After
    public void tearDown() {
        BrirotoWrapper.getInstance().destroy();
        mServer.stop();
        System.clearProperty(ShareServer.BASE_URL_PROPERTY);
    }

    @Test
    public void startSignsInAndFetchesTheConfig() throws Exception {
        GConfigPrivate config = (GConfigPrivate) mBriroto.getConfig();
        pumpUntil(() -> ShareServer.LABEL.equals(config.getLabel()));

        assertEquals(1, mServer.accounts().size());
        assertEquals(mServer.accounts().get(0).token, config.getAccessToken());
        assertEquals(40, config.getMaximumNicknameLength());
        assertTrue(config.isServerSupported("127.0.0.1"));
        assertTrue(mServer.requests().containsAll(Arrays.asList(
                "POST /account/login", "GET /config", "GET /users/self/invites", "GET /users/self/groups")));
    }

    @Test
    public void shareCreatesTicketSendsInviteChangesItAndExpires() throws Exception {
        GTicket ticket = BrirotoFactory.createTicket(60 * 60 * 1000, "On my way",
                BrirotoFactory.createPlace(47.6097, -122.3422, "Market"));
        GInvite invite = BrirotoFactory.createInvite(3, "Ann", "ann@example.com");
        assertTrue(ticket.addInvite(invite));
        List<Integer> events = new ArrayList<>();
        ticket.addListener((briroto, type, code, subject) -> {
            if (4 == type) {
                events.add(code);
            }
        });

        assertTrue(mBriroto.sendTicket(ticket));
        assertTrue(BrirotoWrapper.getInstance().isSharing());
        pumpUntil(() -> null != invite.getCode());
        ShareServer.Ticket held = mServer.ticket(ticket.getId());
        assertEquals("On my way", held.property("message").getAsString());
        assertEquals("Market", held.property("destination").getAsJsonObject().get("name").getAsString());
        assertEquals("ann@example.com", mServer.invite(invite.getCode()).address);
        assertEquals("email", mServer.invite(invite.getCode()).type);
        assertEquals(16, ticket.getState());

        // Shorten it to two seconds with a new message, then add one second.
        assertTrue(ticket.modify(2000, "Almost there", null));
        pumpUntil(() -> held.endTime - held.startTime < 10_000 && held.endTime == ticket.getExpireTime());
        assertEquals("Almost there", held.property("message").getAsString());
        long shortened = held.endTime;
        assertTrue(ticket.extend(1000));
        pumpUntil(() -> held.endTime >= shortened + 900 && held.endTime == ticket.getExpireTime());
        assertEquals(16, ticket.getState());

        // The expiry timer ends it.
        pumpUntil(() -> 64 == ticket.getState());
        assertFalse(BrirotoWrapper.getInstance().isSharing());
        pumpUntil(() -> null != held.property("completed"));
        // Created, invite created, duration and message changed, expired.
        assertEquals(Integer.valueOf(1), events.get(0));
        assertTrue(events.contains(4096));
        assertTrue(events.contains(16 | 0x20));
        assertEquals(Integer.valueOf(2), events.get(events.size() - 1));
    }

    @Test
    public void directionsGiveEtaAndRouteFromTheServer() throws Exception {
        GLatLng from = BrirotoFactory.createLatLng(47.6097, -122.3422);
        GLatLng to = BrirotoFactory.createLatLng(47.6205, -122.3493);
        int[] done = new int[1];

        GDirections directions = mBriroto.getDirectionsManager().queryDirections(from, to, 1);
        directions.addListener((briroto, type, code, subject) -> done[0] = (19 == type) ? code : done[0]);
        pumpUntil(() -> 0 != done[0]);

        assertEquals(3, done[0]);
        assertEquals(2, directions.getState());
        // About 1.3 km at 50 km/h.
        assertTrue(directions.getEta() > 80_000 && directions.getEta() < 110_000);
        assertEquals(11, directions.getTrack().length());
        assertEquals(to.getLatitude(), directions.getTrack().getLocations().getLast().getLatitude(), 1e-5);
        assertTrue(mServer.requests().contains("GET /maps/route"));
    }

    @Test
    public void placeSearchFindsTheServersPlacesNearestFirst() throws Exception {
        mServer.addPlace(new ShareServer.Place("Pike Place Market", 47.6097, -122.3422, "85 Pike St", "+1 206 555 0100"));
        mServer.addPlace(new ShareServer.Place("Pike Street Cafe", 47.7000, -122.3000, "1 Pike St", null));
        mServer.addPlace(new ShareServer.Place("Space Needle", 47.6205, -122.3493, "400 Broad St", null));
        GPlaceSearchEngine engine = mBriroto.getPlaceSearchEngine();
        GPlaceSearchResults[] found = new GPlaceSearchResults[1];
        engine.addListener((briroto, type, code, subject) -> {
            if (GPlaceSearchEngine.LISTENER_PLACE_SEARCH == type && GPlaceSearchEngine.SEARCH_COMPLETED == code) {
                found[0] = (GPlaceSearchResults) subject;
            }
        });

        engine.search("pike", BrirotoFactory.createLatLng(47.61, -122.34), "ctx");
        pumpUntil(() -> null != found[0]);

        GArray<GPlaceSearchResult> results = found[0].getResults();
        assertEquals(2, results.length());
        assertEquals("Pike Place Market", results.at(0).getName());
        assertEquals("85 Pike St", results.at(0).getAddress());
        assertEquals("+1 206 555 0100", results.at(0).getPhoneNumbers().at(0));
        assertEquals("ctx", found[0].getRequest().getContext());
    }

    @Test
    public void batteryStaysLowUntilItRisesAboveTheHighLevel() throws Exception {
        GBatteryManager battery = mBriroto.getBatteryManager();
        assertTrue(battery.setBatteryLevels(20, 30));

        assertEquals(Arrays.asList(true, false, false, true, false, true), Arrays.asList(
                battery(battery, 25, false), battery(battery, 15, false), battery(battery, 25, false),
                battery(battery, 35, false), battery(battery, 15, false), battery(battery, 15, true)));
        assertFalse(battery.setBatteryLevels(40, 30));
    }

    @Test
    public void calendarEventBecomesATicketForItsPeople() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(FakeCalendar.class, CalendarContract.AUTHORITY);
        GCalendarManager calendar = LibFactory.createCalendarManager();
        calendar.start(mBriroto);
        boolean[] changed = new boolean[1];
        calendar.addListener((briroto, type, code, subject) -> changed[0] = true);

        calendar.refresh();
        pumpUntil(() -> changed[0]);
        GCalendarEvent event = calendar.getEvents().at(0);
        GTicket ticket = event.toTicket();
        assertTrue(ticket.modify(30 * 60 * 1000, null, null));
        assertTrue(mBriroto.sendTicket(ticket));
        pumpUntil(() -> null != ticket.getInvites().at(0).getCode() && null != ticket.getInvites().at(1).getCode());
        calendar.stop();

        assertEquals("Team lunch", event.getTitle());
        assertEquals("Team lunch", mServer.ticket(ticket.getId()).property("message").getAsString());
        List<String> addresses = new ArrayList<>();
        for (ShareServer.Invite invite : mServer.ticket(ticket.getId()).invites) {
            addresses.add(invite.address);
        }
        Collections.sort(addresses);
        assertEquals(Arrays.asList("ann@example.com", "boss@example.com"), addresses);
    }

    @Test
    public void contactsResolveInvitesByAddress() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        LibFactory.createLocalContactsProvider(mBriroto, mApp);
        GContactsManager contacts = LibFactory.createContactsManager();
        contacts.start(mBriroto);
        GVector<GInvite> invites = new GVector<>();
        invites.addElement(BrirotoFactory.createInvite(3, null, "ann@example.com"));
        invites.addElement(BrirotoFactory.createInvite(2, null, "+15550123"));
        invites.addElement(BrirotoFactory.createInvite(3, null, "zed@example.com"));
        boolean[] resolved = new boolean[1];

        assertTrue(contacts.resolveInvites(invites, (briroto, type, code, subject) -> resolved[0] = true));
        pumpUntil(() -> resolved[0]);

        assertEquals("Ann Smith", invites.at(0).getPerson().getName());
        assertEquals("Bob Jones", invites.at(1).getPerson().getName());
        assertNull(invites.at(2).getPerson());
    }

    @Test
    public void diagnosticsLoggedWhileABatchIsSentAreStoredOnce() throws Exception {
        GTicket ticket = share();
        GDiagnosticsManager diagnostics = ((GBrirotoPrivate) mBriroto).getDiagnosticsManager();
        diagnostics.logEvent(ticket, "test", "i", "0");
        ((GEventListener) diagnostics).eventsOccurred(mBriroto, 1, 0x8, null);
        int sending = storedDiagnostics(ticket).size();

        diagnostics.logEvent(ticket, "test", "i", "1");
        diagnostics.logEvent(ticket, "test", "i", "2");
        assertEquals(sending + 2, storedDiagnostics(ticket).size());
    }

    @Test
    public void diagnosticsOfATicketAreStoredOnceWhenALaterOneIsTrimmed() throws Exception {
        GTicket first = share();
        GTicket second = share();
        GDiagnosticsManager diagnostics = ((GBrirotoPrivate) mBriroto).getDiagnosticsManager();
        for (int i = 0; i < 300; ++i) {
            diagnostics.logEvent(first, "test", "i", String.valueOf(i));
            diagnostics.logEvent(second, "test", "i", String.valueOf(i));
        }

        ((GEventListener) diagnostics).eventsOccurred(mBriroto, 1, 0x8, null);
        // 256 events and the mark that the rest were cut, for each ticket.
        assertEquals(257, storedDiagnostics(first).size());
        assertEquals(257, storedDiagnostics(second).size());
    }

    @Test
    public void aCriticalExceptionWritesAnErrorReport() throws Exception {
        File folder = new File(Debug.buildFilepath("report", null)).getParentFile();
        int reports = folder.list((dir, name) -> name.endsWith(".err")).length;

        Debug.ex(true);
        assertEquals(reports + 1, folder.list((dir, name) -> name.endsWith(".err")).length);
    }

    @Test
    public void stoppingTakesTheDiagnosticsOffTheTickets() throws Exception {
        GTicket ticket = share();
        GDiagnosticsManager diagnostics = ((GBrirotoPrivate) mBriroto).getDiagnosticsManager();
        assertTrue(Collections.list(ticket.getListeners().elements()).contains(diagnostics));

        BrirotoWrapper.getInstance().destroy();
        assertFalse(Collections.list(ticket.getListeners().elements()).contains(diagnostics));
    }

    // Helpers

    private GTicket share() throws Exception {
        GTicket ticket = BrirotoFactory.createTicket(60 * 60 * 1000, null, null);
        assertTrue(mBriroto.sendTicket(ticket));
        pumpUntil(() -> 16 == ticket.getState());
        return ticket;
    }

    private JsonArray storedDiagnostics(GTicket ticket) {
        String stored = HalFactory.openDirectory(mApp, null, true).readFile("aura_diag_v2.json");
        return JsonParser.parseString(stored).getAsJsonObject().getAsJsonArray(ticket.getId());
    }

    private boolean battery(GBatteryManager battery, int level, boolean plugged) throws Exception {
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_PRESENT, true));
        shadowOf(Looper.getMainLooper()).idle();
        return battery.isBatteryLevelGood();
    }

    /**
     * Lets the library's threads and main-looper tasks run until the condition holds; the
     * looper's clock never runs ahead of real time.
     */
    private static void pumpUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** One event tomorrow noon with an organizer and one attendee. */
    public static class FakeCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/instances")) {
                long begin = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
                cursor.addRow(new Object[] {7L, "Team lunch", begin, 0, "Cafe", "boss@example.com"});
            } else if (uri.getPath().startsWith("/attendees") && "7".equals(args[0])) {
                cursor.addRow(new Object[] {"Boss", "boss@example.com"});
                cursor.addRow(new Object[] {"Ann", "ann@example.com"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Ann with an e-mail address, Bob with a phone number. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1L, "Ann Smith", null, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ann@example.com"});
            cursor.addRow(new Object[] {2L, "Bob Jones", null, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+15550123"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
