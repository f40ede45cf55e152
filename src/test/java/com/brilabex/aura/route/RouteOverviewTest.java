package com.brilabex.aura.route;

import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The route overview lists the countries of the route; one of them can be avoided.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteOverviewTest {

    @Test
    public void avoidingACountryOnTheOverviewComputesTheRouteAroundIt() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK", "AT", "HU");
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 250000, 9000, 0)));
        EngineState.setRouteCountries("SVK", "AUT", "HUN");
        LaunchedApp app = LaunchedApp.launch();
        try {
            RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
            app.settle();
            RouteSelectionBaseFragment.openRouteOverviewFragment(app.activity(), null);
            app.settle();

            ViewGroup avoids = app.view(R.id.routeOverviewAvoids);
            assertEquals(3, avoids.getChildCount());
            assertNotNull(LaunchedApp.findText(avoids.getChildAt(0), "This country can't be avoided"));
            assertNotNull(LaunchedApp.findText(avoids.getChildAt(2), "This country can't be avoided"));
            View austria = avoids.getChildAt(1).findViewById(R.id.avoidCountry);
            assertTrue(austria.isEnabled());

            austria.performClick();
            app.settle();

            assertEquals(Collections.singletonList("AUT"), EngineState.getAvoidedCountries());
            RouteNavigateData route = RouteNavigateData.getInstance(app.activity());
            assertTrue(route.getCountryAvoids(1).isAvoided());
            assertFalse(avoids.getChildAt(1).findViewById(R.id.avoidCountry).isEnabled());
        } finally {
            app.finish();
        }
    }

    /**
     * The route data keeps the countries of the computed route; allowing an avoided country again
     * tells the engine, and a new route starts without any.
     */
    @Test
    public void theCountryAvoidListFollowsTheAvoidsAndIsClearedWithTheRoute() {
        EngineState.reset();
        RouteNavigateData route = RouteNavigateData.newInstance();
        route.setCountryAvoidsArray(new RouteAvoidsData[] {new RouteAvoidsData(0, "SVK", false),
                new RouteAvoidsData(1, "AUT", false), new RouteAvoidsData(2, "HUN", false)});

        route.onAvoidChanged(1, "AUT", RouteAvoidsData.AvoidsData.AVOID_COUNTRY.ordinal(), false);
        com.brilabex.aura.helper.ObjectHandler.postAndWait(() -> { });
        assertEquals(3, route.getCountryAvoidsCount());
        assertTrue(route.getCountryAvoids(1).isAvoided());
        assertFalse(route.getCountryAvoids(0).isAvoided());
        assertEquals(Collections.singletonList("AUT"), EngineState.getAvoidedCountries());

        route.onAvoidChanged(1, "AUT", RouteAvoidsData.AvoidsData.AVOID_COUNTRY.ordinal(), true);
        com.brilabex.aura.helper.ObjectHandler.postAndWait(() -> { });
        assertFalse(route.getCountryAvoids(1).isAvoided());
        assertTrue(EngineState.getAvoidedCountries().isEmpty());

        route.clearRouteWaypoints(null);
        assertEquals(0, route.getCountryAvoidsCount());
        assertNull(route.getCountryAvoids(0));
        route.destroy();
    }
}
