package com.brilabex.aura.search.fragment;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.SearchResultsForTests;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.helper.ObjectHandler;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The result lists of the full-text search: several hits open a list whose tapped row shows its
 * detail; a place group of the panel lists its places; picking home from the list sets home; the
 * screen chosen for each mode (a running route turns results into waypoints).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResultListsJobTest {

    private static final LongPosition CAFE = new LongPosition(1710000, 4814000);
    private static final LongPosition PARK = new LongPosition(1720000, 4815000);

    private ActivityController<OfflineHomeActivity> mController;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setFtsAvailable(true);
        FavoriteResult cafe = SearchResultsForTests.favorite(1, "Cafe", CAFE);
        ContactResult carl = SearchResultsForTests.contact(3, "Carl", PARK);
        EngineState.setSearchResults(FavoriteResult.class, "ca", cafe);
        EngineState.setSearchResults(ContactResult.class, "ca", carl);
    }

    @After
    public void tearDown() {
        if (mController != null) {
            SearchScreens.close(mController);
        }
    }

    private Fragment tag(String tag) {
        return mController.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Types the text into the search shown last and presses the keyboard's search key. */
    private void searchFor(Fragment search, String text) {
        EditText edit = (EditText) search.getView().findViewById(R.id.edit);
        edit.setText(text);
        SearchScreens.settle();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchScreens.settle();
    }

    private static void tapRow(Fragment fragment, int position) {
        RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        SearchScreens.settle();
    }

    @Test
    public void severalHitsOpenAListAndTheTappedOneShowsItsDetail() {
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();

        searchFor(tag("full_text_search"), "ca");
        Fragment list = tag("full_text_search_result");
        assertTrue(list instanceof DriveMultipleResultsFragment);
        assertEquals(2, ((RecyclerView) list.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());

        tapRow(list, 1);
        PoiDetailView detail = (PoiDetailView) list.getView().findViewById(R.id.poiBottomSheet);
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, detail.getState());
    }

    @Test
    public void aPlaceGroupOfThePanelListsTheGroupsPlaces() {
        EngineState.addPoiGroup(new NearbyPoiGroup("Petrol stations", 0, NearbyPoiGroup.PoiGroup.PETROL_STATION, "petrol"));
        EngineState.setPlaces(NearbyPoiGroup.PoiGroup.PETROL_STATION, new PoiListItem("Station One",
                MapSelection.createSelectionFromPosition(CAFE), NearbyPoiGroup.PoiCategory.PETROL_STATION, "1 km"));
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();

        Fragment search = tag("full_text_search");
        RecyclerView recycler = (RecyclerView) search.getView().findViewById(R.id.recycler);
        RecentResultsAdapter recents = (RecentResultsAdapter) recycler.getAdapter();
        ViewGroup panel = (ViewGroup) recycler.findViewHolderForAdapterPosition(recents.getHeadersCount() - 1).itemView;
        panel.getChildAt(0).performClick();
        SearchScreens.settle();

        Fragment list = tag("full_text_search_result");
        assertTrue(list instanceof DriveMultipleResultsFragment);
        assertEquals(NearbyPoiGroup.PoiGroup.PETROL_STATION, list.getArguments().getInt("ftsSearchGroupId"));
        assertEquals("Petrol stations", list.getArguments().getString("ftsSearchCategoryName"));
        FullTextResultsAdapter places = (FullTextResultsAdapter) ((RecyclerView) list.getView().findViewById(R.id.recycler)).getAdapter();
        assertEquals(1, places.getResults().size());
        assertEquals("Station One", places.getResults().get(0).getTitle());
    }

    @Test
    public void homeIsSetFromTheResultsOfThePickersSearch() {
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();
        tapRow(tag("full_text_search"), 0);
        tag("fragment_select_from_map_tag").getView().findViewById(R.id.selectLocationSearch).performClick();
        SearchScreens.settle();

        searchFor(tag("full_text_search"), "ca");
        Fragment list = tag("full_text_search_result");
        assertTrue(list instanceof SettingHomeWorkSearchResultsFragment);
        tapRow(list, 0);
        list.getView().findViewById(R.id.bottomSheetMainButton).performClick();
        SearchScreens.settle();

        assertEquals("Cafe", MemoManager.nativeGetHome().getStrData());
        assertEquals(CAFE, MemoManager.nativeGetHome().getLongPosition());
    }

    @Test
    public void eachModeHasItsResultScreen() {
        assertEquals(DriveSingleResultFragment.class, FTSFragmentFactory.getFTSResultFragment(false));
        assertEquals(SetAsStartResultFragment.class, FTSFragmentFactory.getFTSResultFragment(true));
        assertEquals(DriveMultipleResultsFragment.class, FTSFragmentFactory.getFTSResultsFragment(false, false));
        assertEquals(SetAsStartResultsFragment.class, FTSFragmentFactory.getFTSResultsFragment(false, true));
        assertEquals(SettingHomeWorkSearchResultsFragment.class, FTSFragmentFactory.getFTSResultsFragment(true, true));

        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 12000, 900, 0)));
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
        ObjectHandler.postAndWait(() -> { });

        assertEquals(TravelViaSingleResultFragment.class, FTSFragmentFactory.getFTSResultFragment(false));
        assertEquals(TravelViaMultipleResultsFragment.class, FTSFragmentFactory.getFTSResultsFragment(false, false));
    }
}
