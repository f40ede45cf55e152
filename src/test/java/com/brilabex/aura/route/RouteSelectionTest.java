package com.brilabex.aura.route;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.views.RouteSelectionBottomSheetView;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import standin.engine.EngineState;
import standin.engine.ShadowRouteManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Route selection as search opens it: the routes to the chosen destination, or the error, and
 * navigation started on the selected one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteSelectionTest {

    private LaunchedApp mApp;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        mApp = LaunchedApp.launch();
    }

    @After
    public void tearDown() {
        mApp.finish();
    }

    private void openRouteSelection() {
        RouteNavigateData routeData = RouteNavigateData.getInstance(mApp.activity());
        routeData.clearRouteWaypoints(mApp.activity());
        routeData.insertNewWaypoint(1, MapSelection.createSelectionFromPosition(new LongPosition(1711000, 4814000)), mApp.activity());
        Bundle data = new Bundle();
        data.putString("source", "search");
        mApp.replace(R.id.layer_base, RouteSelectionBaseFragment.getActiveRouteSelectionClass(), "fragment_route_selection_tag", data);
    }

    private View sheet() {
        return mApp.view(R.id.routeSelectionBottomSheet);
    }

    private void start() {
        ((RouteSelectionBottomSheetView) sheet()).findViewById(R.id.bottomSheetMainButton).performClick();
        mApp.settle();
    }

    @Test
    public void theComputedRouteIsShownWithItsTimeAndLengthAndStartOpensDriving() {
        EngineState.setRoutes(Arrays.asList(new RouteData(0, 12000, 900, 120), new RouteData(1, 10000, 1100, 0)));
        EngineState.setRouteTraffic(new TrafficItem(120, TrafficItem.LEVEL_MODERATE), new TrafficItem(0, TrafficItem.LEVEL_NONE));
        openRouteSelection();

        assertNotNull(LaunchedApp.findText(sheet(), "17 min"));
        assertNotNull(LaunchedApp.findText(sheet(), "12.0 km \u00b7 Fastest route \u00b7 2 min traffic delay"));

        start();
        Fragment base = mApp.inLayer(R.id.layer_base);
        assertTrue(base instanceof DriveWithRouteFragment);
        assertEquals("fragment_navigate_car_tag", base.getTag());
    }

    @Test
    public void choosingTheSecondRouteOnTheMapShowsItsTimeAndTraffic() {
        EngineState.setRoutes(Arrays.asList(new RouteData(0, 12000, 900, 0), new RouteData(1, 10000, 1200, 300)));
        EngineState.setRouteTraffic(new TrafficItem(0, TrafficItem.LEVEL_NONE), new TrafficItem(300, TrafficItem.LEVEL_HEAVY));
        openRouteSelection();

        ShadowRouteManager.chooseRoute(1);
        mApp.settle();

        assertNotNull(LaunchedApp.findText(sheet(), "25 min"));
        assertNotNull(LaunchedApp.findText(sheet(), "10.0 km \u00b7 Shortest route \u00b7 5 min traffic delay"));
    }

    @Test
    public void aRouteThatCantBeComputedShowsTheErrorAndGoesBackToTheMap() {
        openRouteSelection();

        DialogFragment error = (DialogFragment) mApp.byTag("routecompute_error_dialog");
        assertNotNull(error);
        error.dismiss();
        mApp.settle();

        assertTrue(mApp.inLayer(R.id.layer_base) instanceof MapFragment);
    }

    @Test
    public void walkingModeComputesAgainAndStartOpensWalking() {
        EngineState.setRoutes(Arrays.asList(new RouteData(0, 3000, 2400, 0)));
        openRouteSelection();

        Toolbar toolbar = (Toolbar) mApp.inLayer(R.id.layer_base).getView().findViewById(com.brilabex.traffic.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_switch_driving_mode, 0);
        mApp.settle();
        start();

        Fragment base = mApp.inLayer(R.id.layer_base);
        assertTrue(String.valueOf(base), base instanceof WalkWithRouteFragment);
        assertEquals("fragment_navigate_walk_tag", base.getTag());
    }

    /**
     * The quickest route is marked fastest, the shortest one shortest (unless it is the quickest
     * too), the others with how much slower they are; ties keep the first route.
     */
    @Test
    public void routesAreRankedByTimeAndLength() {
        List<RouteData> routes = Arrays.asList(new RouteData(0, 12000, 900, 120), new RouteData(1, 10000, 1000, 0),
                new RouteData(2, 13000, 950, 0), new RouteData(3, 10000, 950, 0));
        EngineState.setRoutes(routes);
        openRouteSelection();

        assertEquals(RouteData.RouteType.TimeSlower, routes.get(0).getRouteType());
        assertEquals(70, routes.get(0).getDurationDifference());
        assertEquals(RouteData.RouteType.Shortest, routes.get(1).getRouteType());
        assertEquals(RouteData.RouteType.Fastest, routes.get(2).getRouteType());
        assertEquals(RouteData.RouteType.TimeSlower, routes.get(3).getRouteType());
        assertEquals(0, routes.get(3).getDurationDifference());
    }
}
