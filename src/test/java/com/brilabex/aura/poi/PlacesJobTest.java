package com.brilabex.aura.poi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.fragment.BrilabexPoiPagerFragment;
import com.brilabex.aura.poi.fragment.FuelDialogFragment;
import com.brilabex.aura.poi.fragment.MergedFuelPricesFragment;
import com.brilabex.aura.poi.fragment.PoiFragment;
import com.brilabex.aura.poi.nearbypoi.fragment.NearbyPoiCategoryFragment;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.poi.provider.BrilabexPoiProvider;
import com.brilabex.aura.poi.provider.FuelPricesPoiProvider;
import com.brilabex.aura.poi.provider.PoiProvider;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.engine.EngineState;
import standin.engine.ShadowFuelPricesLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Nearby places as the search's places panel opens them: all groups ("more"), a group's page for
 * each provider; the petrol stations' fuel prices are loaded only with the fuel-prices licence,
 * which the stand-in does not give.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlacesJobTest {

    private static final LongPosition HERE = new LongPosition(1710000, 4814000);

    private ActivityController<OfflineHomeActivity> mController;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setFtsAvailable(true);
        EngineState.setPosition(HERE);
        ShadowFuelPricesLoader.requestedPlaces().clear();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            SearchScreens.close(mController);
        }
    }

    @Test
    public void aGroupOpensAPageForEachProviderAndFuelPricesWaitForTheLicence() {
        EngineState.addPoiGroup(new NearbyPoiGroup("Petrol stations", 0xFF43A047, NearbyPoiGroup.PoiGroup.PETROL_STATION, "petrol"),
                OnlinePoiListItem.OnlinePoiProviders.FuelPrices.getValue());
        EngineState.setPlaces(NearbyPoiGroup.PoiGroup.PETROL_STATION,
                new PoiListItem("Station One", new MapSelection(HERE, 2, 77), NearbyPoiGroup.PoiCategory.PETROL_STATION, "1 km"));
        mController = SearchScreens.launch();
        mController.get().findViewById(R.id.searchContainer).performClick();
        SearchScreens.settle();

        // "more" of the places panel
        Fragment search = mController.get().getSupportFragmentManager().findFragmentByTag("full_text_search");
        RecyclerView recycler = (RecyclerView) search.getView().findViewById(R.id.recycler);
        RecentResultsAdapter recents = (RecentResultsAdapter) recycler.getAdapter();
        ViewGroup panel = (ViewGroup) recycler.findViewHolderForAdapterPosition(recents.getHeadersCount() - 1).itemView;
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        SearchScreens.settle();
        NearbyPoiCategoryFragment groups = (NearbyPoiCategoryFragment) mController.get().getSupportFragmentManager()
                .findFragmentByTag("fragment_nearby_dash");
        ListView groupList = (ListView) groups.getView().findViewById(R.id.nearbyPoiGroups);
        assertEquals(2, groupList.getAdapter().getCount());
        assertEquals(NearbyPoiGroup.PoiGroup.BRILABEX_TRAVEL, ((NearbyPoiGroup) groupList.getAdapter().getItem(1)).getType());

        groupList.performItemClick(groupList.getChildAt(0), 0, 0);
        SearchScreens.settle();
        PoiFragment places = (PoiFragment) mController.get().getSupportFragmentManager().findFragmentByTag("PoiFragment_314");
        ViewPager pager = (ViewPager) places.getView().findViewById(R.id.poiViewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof BrilabexPoiPagerFragment);
        assertTrue(pages.getItem(1) instanceof MergedFuelPricesFragment);

        pager.setCurrentItem(1, false);
        SearchScreens.settle();
        ListView stations = (ListView) pages.getItem(1).getView().findViewById(R.id.poiList);
        assertEquals(1, stations.getAdapter().getCount());
        assertNull(mController.get().getSupportFragmentManager().findFragmentByTag(FuelDialogFragment.TAG));
        assertTrue(ShadowFuelPricesLoader.requestedPlaces().isEmpty());
    }

    @Test
    public void aGroupsPlacesAreFoundAgainAfterRotation() {
        EngineState.setPlaces(NearbyPoiGroup.PoiGroup.PARKING,
                new PoiListItem("Park One", new MapSelection(HERE, 2, 78), NearbyPoiGroup.PoiCategory.OPEN_PARKING_AREA, "1 km"));
        Bundle args = new Bundle();
        args.putInt("group_id", NearbyPoiGroup.PoiGroup.PARKING);
        args.putParcelableArray("providers", NearbyPoiGroup.providersFromGroupType(NearbyPoiGroup.PoiGroup.PARKING, HERE));
        args.putParcelable("position", HERE);
        PoiFragment places = new PoiFragment();
        places.setArguments(args);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, places, "places").commitNow();
        SearchScreens.settle();

        host.recreate();
        SearchScreens.settle();
        places = (PoiFragment) host.get().getSupportFragmentManager().findFragmentByTag("places");
        ListView list = (ListView) places.getView().findViewById(R.id.poiList);
        assertEquals(1, list.getAdapter().getCount());
        host.pause().stop().destroy();
    }

    @Test
    public void withoutOnlineProvidersOnlyTheMapsPlacesAreOffered() {
        PoiProvider[] providers = NearbyPoiGroup.providersFromGroupType(NearbyPoiGroup.PoiGroup.PARKING, HERE);

        assertEquals(1, providers.length);
        assertTrue(providers[0] instanceof BrilabexPoiProvider);
        assertEquals(BrilabexPoiProvider.class, NearbyPoiGroup.getDefaultProviderFromGroupType(
                org.robolectric.RuntimeEnvironment.getApplication(), NearbyPoiGroup.PoiGroup.PARKING, HERE));
    }

    @Test
    public void onlineProvidersFollowTheMapsOwnAndTheDefaultPageIsFoundByClass() {
        EngineState.addPoiGroup(new NearbyPoiGroup("Petrol stations", 0, NearbyPoiGroup.PoiGroup.PETROL_STATION, "petrol"),
                OnlinePoiListItem.OnlinePoiProviders.FuelPrices.getValue());
        PoiProvider[] providers = NearbyPoiGroup.providersFromGroupType(NearbyPoiGroup.PoiGroup.PETROL_STATION, HERE);

        assertEquals(2, providers.length);
        assertTrue(providers[1] instanceof FuelPricesPoiProvider);
        assertEquals(0, NearbyPoiCategoryFragment.getDefaultProviderIndex(FuelPricesPoiProvider.class, new PoiProvider[]{providers[0]}));
        assertEquals(1, NearbyPoiCategoryFragment.getDefaultProviderIndex(FuelPricesPoiProvider.class, providers));
    }
}
