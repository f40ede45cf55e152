package com.brilabex.aura.favorites.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.FavoriteFeatureDiscovery;
import com.brilabex.aura.favorites.pager.fragment.BookmarksFragment;
import com.brilabex.aura.favorites.pager.fragment.ContactsFragment;
import com.brilabex.aura.favorites.pager.fragment.TripsFragment;
import com.brilabex.aura.featurediscovery.TravelFeatureDiscovery;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.ContactListItem;
import com.brilabex.aura.travel.BrilabexTravelDownloader;
import com.brilabex.widget.WidgetDataProvider;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import localserver.TravelSyncServer;
import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites screen as the drawer and the search bar's bookmark icon open it: the bookmarks
 * page (list; add, rename, remove; the home/work rows), the contacts page (asks to read the
 * contacts; a contact picked is routed), the trips page (the synced trips).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavoritesJobTest {

    private static final LongPosition CAFE = new LongPosition(1710000, 4814000);
    private static final LongPosition HOME = new LongPosition(1720000, 4815000);

    private ActivityController<OfflineHomeActivity> mController;
    private TravelSyncServer mServer;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
    }

    @After
    public void tearDown() {
        if (mController != null) {
            SearchScreens.close(mController);
        }
        if (mServer != null) {
            mServer.stop();
        }
    }

    private FavoritesFragment openFavorites(Bundle args) {
        mController = SearchScreens.launch();
        new TravelFeatureDiscovery(mController.get()) {
            {
                goToFavorites(args);
            }
        };
        SearchScreens.settle();
        return (FavoritesFragment) mController.get().getSupportFragmentManager().findFragmentByTag("fragment_favorites_tag");
    }

    private FavoritesFragment openFavorites() {
        mController = SearchScreens.launch();
        new FavoriteFeatureDiscovery(mController.get()).goToFavorites();
        SearchScreens.settle();
        return (FavoritesFragment) mController.get().getSupportFragmentManager().findFragmentByTag("fragment_favorites_tag");
    }

    private static Fragment page(FavoritesFragment favorites, int index) {
        ViewPager pager = (ViewPager) favorites.getView().findViewById(R.id.favoritesViewPager);
        pager.setCurrentItem(index, false);
        SearchScreens.settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Taps the item of the menu popup shown last. */
    private static void clickMenuItem(int itemId) {
        SearchScreens.settle();
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        SearchScreens.settle();
    }

    private static ListView findList(View view) {
        return (ListView) find(view, ListView.class);
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void holdFirstBookmark(BookmarksFragment bookmarks) {
        ListView list = bookmarks.getListView();
        int position = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
    }

    private static List<String> bookmarkNames(BookmarksFragment bookmarks) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bookmarks.getListAdapter().getCount(); i++) {
            names.add(((BookmarksListItem) bookmarks.getListAdapter().getItem(i)).getDisplayName());
        }
        return names;
    }

    @Test
    public void bookmarksAreListedAddedRenamedAndRemoved() {
        MemoManager.nativeAddFavorite(RuntimeEnvironment.getApplication(), CAFE, "Cafe", 0);
        EngineState.setPosition(HOME);
        BookmarksFragment bookmarks = (BookmarksFragment) page(openFavorites(), FavoritesFragment.PAGE_BOOKMARKS);
        assertEquals("[Cafe]", bookmarkNames(bookmarks).toString());

        // without full-text search a new bookmark is set from the current position
        bookmarks.getView().findViewById(R.id.fab).performClick();
        SearchScreens.settle();
        SetLocationDialogFragment dialog = (SetLocationDialogFragment) bookmarks.getFragmentManager().findFragmentByTag("location_dialog");
        dialog.onOptionSelected(SetLocationDialogFragment.OPTION_CURRENT_POSITION);
        SearchScreens.settle();
        assertEquals(2, bookmarks.getListAdapter().getCount());

        holdFirstBookmark(bookmarks);
        clickMenuItem(R.id.favorites_context_menu_rename);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText("Coffee");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SearchScreens.settle();
        assertTrue(bookmarkNames(bookmarks).contains("Coffee"));

        holdFirstBookmark(bookmarks);
        clickMenuItem(R.id.favorites_context_menu_remove);
        assertEquals(1, bookmarks.getListAdapter().getCount());
        assertEquals(1, EngineState.getMemos().size());
    }

    @Test
    public void aBookmarkPickedInTheDialogAfterRotationIsAdded() {
        EngineState.setPosition(HOME);
        // a plain activity holds the page, so that it can be recreated as a rotation does
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookmarksFragment(), "bookmarks").commitNow();
        host.get().getSupportFragmentManager().findFragmentByTag("bookmarks").getView().findViewById(R.id.fab).performClick();
        SearchScreens.settle();

        host.recreate();
        SearchScreens.settle();
        ((SetLocationDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("location_dialog"))
                .onOptionSelected(SetLocationDialogFragment.OPTION_CURRENT_POSITION);
        assertEquals(1, EngineState.getMemos().size());
        host.pause().stop().destroy();
    }

    @Test
    public void removingHomeKeepsWorkOnTheWidget() {
        MemoManager.nativeAddPlugin(RuntimeEnvironment.getApplication(), HOME, "Home street", MemoItem.EMemoType.memoHome);
        MemoManager.nativeAddPlugin(RuntimeEnvironment.getApplication(), CAFE, "Office", MemoItem.EMemoType.memoWork);
        BookmarksFragment bookmarks = (BookmarksFragment) page(openFavorites(), FavoritesFragment.PAGE_BOOKMARKS);
        View home = bookmarks.getView().findViewById(R.id.home_item);
        assertEquals("Home street", ((TextView) home.findViewById(com.brilabex.traffic.R.id.text2)).getText().toString());

        home.performLongClick();
        clickMenuItem(R.id.home_work_remove);

        assertNull(MemoManager.nativeGetHome());
        assertEquals("[" + MemoItem.EMemoType.memoWork.getValue() + "]", widgetMemoTypes().toString());
    }

    @Test
    public void theHomeRowGetsAHomeScreenShortcut() {
        MemoManager.nativeAddPlugin(RuntimeEnvironment.getApplication(), HOME, "Home street", MemoItem.EMemoType.memoHome);
        BookmarksFragment bookmarks = (BookmarksFragment) page(openFavorites(), FavoritesFragment.PAGE_BOOKMARKS);

        bookmarks.getView().findViewById(R.id.home_item).performLongClick();
        clickMenuItem(R.id.home_work_shortcut);

        List<android.content.pm.ShortcutInfo> pinned = RuntimeEnvironment.getApplication()
                .getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Home street", pinned.get(0).getShortLabel().toString());

        // the launcher starts the shortcut: the app opens route selection to home
        SearchScreens.close(mController);
        Intent shortcut = pinned.get(0).getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(OfflineHomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).activityInfo.name);
        mController = Robolectric.buildActivity(OfflineHomeActivity.class, shortcut).setup();
        SearchScreens.settle();
        assertNotNull(mController.get().getSupportFragmentManager().findFragmentByTag("fragment_route_selection_tag"));
        RouteNavigateData route = RouteNavigateData.getInstance(mController.get());
        assertEquals(HOME, route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition());
    }

    private static List<Integer> widgetMemoTypes() {
        List<Integer> types = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(WidgetDataProvider.getContentUri(), null, null, null, null)) {
            while (cursor.moveToNext()) {
                types.add(cursor.getInt(cursor.getColumnIndex(WidgetDataProvider.COLUMN_MEMO_TYPE)));
            }
        }
        return types;
    }

    @Test
    public void contactsAreListedOnceReadableAndAPickedContactIsRouted() {
        EngineState.setContacts(new ContactListItem(1, "Anna Young", "Anna", "Young", new String[]{"Park Lane 1"},
                new long[]{CAFE.toNativeLong()}));
        ContactsFragment contacts = (ContactsFragment) page(openFavorites(), FavoritesFragment.PAGE_CONTACTS);
        assertFalse(contacts.hasPermission());
        assertEquals(0, contacts.getListAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        SearchScreens.settle();
        assertEquals(1, contacts.getListAdapter().getCount());

        contacts.getListView().performItemClick(contacts.getListView().getChildAt(0), 0, 0);
        SearchScreens.settle();
        assertNull(mController.get().getSupportFragmentManager().findFragmentByTag("fragment_favorites_tag"));
        assertNotNull(mController.get().getSupportFragmentManager().findFragmentByTag("fragment_route_selection_tag"));
        RouteNavigateData route = RouteNavigateData.getInstance(mController.get());
        assertEquals(CAFE, route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition());
    }

    @Test
    public void tripsPageListsTheSyncedTrips() throws Exception {
        serveATrip();
        Bundle args = new Bundle();
        args.putInt("page_index", FavoritesFragment.PAGE_TRIPS);

        FavoritesFragment favorites = openFavorites(args);
        TripsFragment trips = (TripsFragment) page(favorites, FavoritesFragment.PAGE_TRIPS);
        RecyclerView list = (RecyclerView) trips.getView().findViewById(R.id.tripsRecyclerView);
        for (int i = 0; i < 100 && !"Trips loaded".equals(trips.getStateForLogging()); i++) {
            Thread.sleep(20);
            SearchScreens.settle();
        }

        assertEquals(FavoritesFragment.PAGE_TRIPS, favorites.getCurrentPage());
        assertEquals("Trips loaded", trips.getStateForLogging());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theFirstTripSyncPointsTheUserToTheirTrips() throws Exception {
        serveATrip();

        // the engine's client init ends on the map: the app syncs the trips
        mController = SearchScreens.launch();
        mController.get().onInitClientDone(new HashSet<>());
        View decor = mController.get().getWindow().getDecorView();
        for (int i = 0; i < 100 && find(decor, TapTargetView.class) == null; i++) {
            Thread.sleep(20);
            SearchScreens.settle();
        }
        assertNotNull(find(decor, TapTargetView.class));
    }

    /** The trip-sync server, found through the app's setting, holds one trip. */
    private void serveATrip() throws IOException {
        mServer = new TravelSyncServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(BrilabexTravelDownloader.PREF_SERVER_URL, mServer.getUrl()).commit();
        mServer.putTrip(trip("alps", "Alps", "2018-07-10", "Vienna", "at"));
    }

    private static JsonObject trip(String id, String name, String startsOn, String placeName, String iso) {
        JsonObject place = new JsonObject();
        place.addProperty("name", placeName);
        place.addProperty("iso", iso);
        JsonObject item = new JsonObject();
        item.add("place", place);
        JsonArray itinerary = new JsonArray();
        itinerary.add(item);
        JsonObject day = new JsonObject();
        day.add("itinerary", itinerary);
        JsonArray days = new JsonArray();
        days.add(day);
        JsonObject trip = new JsonObject();
        trip.addProperty("id", id);
        trip.addProperty("name", name);
        trip.addProperty("starts_on", startsOn);
        trip.add("days", days);
        return trip;
    }
}
