package com.brilabex.aura.search.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.CoordinatesResult;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.data.SearchResultsForTests;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The full-text search as the map's search bar opens it: typed text merges the favourites,
 * history, contacts and engine results; a result opens its detail, whose "drive to" plans the route. Without text the home/work
 * rows and the history show, without maps the way to the maps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FullTextSearchJobTest {

    private static final LongPosition CAFE = new LongPosition(1710000, 4814000);
    private static final LongPosition CASTLE = new LongPosition(1720000, 4815000);

    private ActivityController<OfflineHomeActivity> mController;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setFtsAvailable(true);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            SearchScreens.close(mController);
        }
    }

    private FullTextSearchFragment openSearch() {
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();
        return (FullTextSearchFragment) mController.get().getSupportFragmentManager().findFragmentByTag("full_text_search");
    }

    private static RecyclerView recycler(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler);
    }

    @Test
    public void typedTextMergesAllSourcesAndTheTappedResultOpensItsDetail() {
        FavoriteResult cafe = SearchResultsForTests.favorite(1, "Cafe", CAFE);
        RecentResult cafeAgain = SearchResultsForTests.recent(7, "Cafe", CAFE);
        RecentResult castle = SearchResultsForTests.recent(2, "Castle", CASTLE);
        ContactResult carl = SearchResultsForTests.contact(3, "Carl", CASTLE);
        CoordinatesResult coordinates = new CoordinatesResult(4814000, 1710000, "Ca street", "2 km");
        EngineState.setSearchResults(FavoriteResult.class, "ca", cafe);
        EngineState.setSearchResults(RecentResult.class, "ca", cafeAgain, castle);
        EngineState.setSearchResults(ContactResult.class, "ca", carl);
        EngineState.setSearchResults(SearchResult.class, "ca", coordinates);

        FullTextSearchFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.edit)).setText("ca");
        SearchScreens.settle();

        FullTextResultsAdapter adapter = (FullTextResultsAdapter) recycler(search).getAdapter();
        assertEquals(Arrays.<SearchResult>asList(cafe, castle, carl, coordinates), new ArrayList<>(adapter.getResults()));

        recycler(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        SearchScreens.settle();
        Fragment result = mController.get().getSupportFragmentManager().findFragmentByTag("full_text_search_result");
        assertTrue(result instanceof DriveSingleResultFragment);
        assertEquals(cafe, result.getArguments().getParcelable("search_result"));

        // its "drive to" hands the place to the activity, which plans the route to it
        result.getView().findViewById(R.id.bottomSheetMainButton).performClick();
        SearchScreens.settle();
        assertTrue(mController.get().getSupportFragmentManager().findFragmentById(R.id.layer_base) instanceof RouteSelectionBaseFragment);
        RouteNavigateData route = RouteNavigateData.getInstance(mController.get());
        assertEquals(CAFE.getX(), route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition().getX());
    }

    @Test
    public void anEngineResultOpensItsDetail() {
        FullTextResult street = SearchResultsForTests.street(5, "Main Street", "Bratislava");
        EngineState.setSearchResults(SearchResult.class, "main", street);
        EngineState.setResultPosition(street, CASTLE);

        FullTextSearchFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.edit)).setText("main");
        SearchScreens.settle();
        recycler(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        SearchScreens.settle();

        Fragment result = mController.get().getSupportFragmentManager().findFragmentByTag("full_text_search_result");
        assertTrue(result instanceof DriveSingleResultFragment);
        assertEquals("Bratislava", ((TextView) result.getView().findViewById(R.id.poiDetailAddressRow)
                .findViewById(R.id.itemValue)).getText().toString());
        result.getView().findViewById(R.id.bottomSheetMainButton).performClick();
        SearchScreens.settle();
        RouteNavigateData route = RouteNavigateData.getInstance(mController.get());
        assertEquals(CASTLE, route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition());
    }

    @Test
    public void emptyTextShowsHomeWorkAndTheHistory() {
        EngineState.setSearchResults(RecentResult.class, "", SearchResultsForTests.recent(2, "Castle", CASTLE));

        FullTextSearchFragment search = openSearch();

        RecentResultsAdapter adapter = (RecentResultsAdapter) recycler(search).getAdapter();
        assertTrue(adapter.hasHeaderHome());
        assertTrue(adapter.hasHeaderWork());
        assertEquals(1, adapter.getItems().size());
        assertEquals(adapter.getHeadersCount() + 1, adapter.getItemCount());
    }

    @Test
    public void homeRowSetsHomeOnTheMapPicker() {
        FullTextSearchFragment search = openSearch();
        RecentResultsAdapter adapter = (RecentResultsAdapter) recycler(search).getAdapter();

        recycler(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        SearchScreens.settle();
        Fragment picker = mController.get().getSupportFragmentManager().findFragmentByTag("fragment_select_from_map_tag");
        assertTrue(picker instanceof com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew);

        ((com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew) picker)
                .onMapClicked("Home street 1", com.brilabex.aura.map.data.map_selection.MapSelection.createSelectionFromPosition(CAFE), null);
        picker.getView().findViewById(R.id.selectLocationButton).performClick();
        SearchScreens.settle();

        assertEquals("Home street 1", com.brilabex.aura.map.MemoManager.nativeGetHome().getStrData());
        assertSame(search, mController.get().getSupportFragmentManager().findFragmentByTag("full_text_search"));
        assertTrue(adapter.hasHeaderHome());
    }

    @Test
    public void withoutAnInstalledMapTheRowsOfferTheMaps() {
        EngineState.setInstalledMaps();

        FullTextSearchFragment search = openSearch();

        RecentResultsAdapter adapter = (RecentResultsAdapter) recycler(search).getAdapter();
        assertTrue(recycler(search).findViewHolderForAdapterPosition(adapter.getHeadersCount() - 1)
                instanceof com.brilabex.aura.search.fts.holders.NoMapsViewHolder);
    }

    @Test
    public void withoutMapsTheSearchOffersTheMaps() {
        EngineState.setInstalledMaps();
        EngineState.setFtsAvailable(false);
        mController = SearchScreens.launch();

        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();

        assertTrue(mController.get().getSupportFragmentManager().findFragmentByTag("no_map_search_fragment") instanceof NoMapSearchFragment);
    }
}
