package com.brilabex.aura.search.fragment;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.CountrySearchItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The step-by-step address search the search bar opens when the maps have no full-text data:
 * country, city, street and house number are picked, a picked step can be gone back to, and the
 * complete address goes to route planning.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressSearchJobTest {

    private static MapSelection at(int x) {
        return MapSelection.createSelectionFromPosition(new LongPosition(1710000 + x, 4814000));
    }

    private ActivityController<OfflineHomeActivity> mController;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setAddressItems(SearchManager.SEARCH_COUNTRY, new CountrySearchItem("Slovakia", "SK", 1, at(1)));
        EngineState.setAddressItems(SearchManager.SEARCH_CITY, new SearchItem("Bratislava", "SK", 2, at(2)));
        EngineState.setAddressItems(SearchManager.SEARCH_STREET, new SearchItem("Main Street", "SK", 3, at(3)));
        EngineState.setAddressItems(SearchManager.SEARCH_STREET_NUM, new SearchItem("1", "SK", 4, at(4)));
    }

    @After
    public void tearDown() {
        if (mController != null) {
            SearchScreens.close(mController);
        }
    }

    private static void pickFirst(SearchFragment search) {
        ListView items = (ListView) search.getView().findViewById(R.id.searchResults);
        items.performItemClick(items.getChildAt(0), 0, 0);
        SearchScreens.settle();
    }

    @Test
    public void theAddressIsPickedStepByStepAndPlanned() {
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();
        SearchFragment search = (SearchFragment) mController.get().getSupportFragmentManager().findFragmentByTag("fragment_search_tag");

        pickFirst(search);
        pickFirst(search);
        assertEquals(SearchManager.SEARCH_STREET, search.getCurrentSearchType());

        // back to the city step: the street is picked again
        search.getView().findViewById(R.id.searchSteps).findViewWithTag(String.valueOf(SearchManager.SEARCH_CITY)).performClick();
        SearchScreens.settle();
        assertEquals(SearchManager.SEARCH_CITY, search.getCurrentSearchType());
        assertFalse(search.isRouteReady());

        pickFirst(search);
        pickFirst(search);
        pickFirst(search);
        assertTrue(search.isRouteReady());
        assertEquals("1", search.mLocationData.getCurrentItem().getDisplayName());

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) search.getView().findViewById(com.brilabex.traffic.R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search_done, 0));
        SearchScreens.settle();
        Fragment base = mController.get().getSupportFragmentManager().findFragmentById(R.id.layer_base);
        assertEquals("fragment_route_selection_tag", base.getTag());
        assertNotNull(mController.get().getSupportFragmentManager().findFragmentByTag("fragment_route_selection_tag"));
    }
}
