package com.brilabex.aura.quickmenu;

import android.preference.PreferenceManager;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.overview.RouteOverviewFragment;
import com.brilabex.aura.settings.data.SettingsManager;
import com.zalririx.apppercented.eventlogexmaps.AAtroxMontage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.engine.EngineState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The quick menu and the reporting menu of driving with a route, item by item.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickMenuTest {

    private static final LongPosition HERE = new LongPosition(1710700, 4814400);
    private static final MapSelection VIA = MapSelection.createSelectionFromPosition(new LongPosition(1730000, 4830000));
    private static final MapSelection DESTINATION = MapSelection.createSelectionFromPosition(new LongPosition(1760000, 4850000));

    private LaunchedApp mApp;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setPosition(HERE);
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 52000, 2700, 0)));
        mApp = LaunchedApp.launch();

        // A route through a via point, computed as route selection computes it.
        RouteNavigateData routeData = RouteNavigateData.getInstance(mApp.activity());
        routeData.clearRouteWaypoints(mApp.activity());
        routeData.insertNewWaypoint(1, VIA, mApp.activity());
        routeData.insertNewWaypoint(2, DESTINATION, mApp.activity());
        new Router(routeData).computeRoute(0, com.brilabex.aura.route.RouteManager.RouteComputeMode.MODE_CAR,
                new Router.ComputeRouteListenerAdapter());
        mApp.settle();
        mApp.replace(R.id.layer_base, DriveWithRouteFragment.class, "fragment_navigate_car_tag", null);
    }

    @After
    public void tearDown() {
        mApp.finish();
    }

    private View openQuickMenu() {
        mApp.view(R.id.quickMenuButton).performClick();
        mApp.settle();
        return mApp.view(R.id.quickMenuBottomSheet);
    }

    private View openReporting() {
        mApp.view(R.id.controlsReport).performClick();
        mApp.settle();
        return mApp.view(R.id.reportingMenuBottomSheet);
    }

    @Test
    public void soundsOpensItsSubmenuWhoseItemsSwitchTheVoiceInstructions() {
        View menu = openQuickMenu();
        mApp.tapCell(menu, "Sounds");
        assertNotNull(LaunchedApp.findText(menu, "Sounds on"));

        mApp.tapCell(menu, "Sounds on");

        assertEquals(1, SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp.activity())
                .getBoolean(mApp.activity().getString(R.string.settings_sound_voice_instructions), false));
        assertNotNull(LaunchedApp.findText(ShadowToast.getLatestToast().getView(), "Sounds on", false));
    }

    @Test
    public void routeInfoOpensTheRouteOverview() {
        mApp.tapCell(openQuickMenu(), "Route info");

        assertTrue(mApp.byTag("fragment_route_overview_tag") instanceof RouteOverviewFragment);
        // online, the tap covered the screen for an ad; the ad SDK serves none, so the cover goes
        assertSame(mApp.view(android.R.id.content), AAtroxMontage.relativeLayout.getParent());
        assertEquals(View.GONE, AAtroxMontage.relativeLayout.getVisibility());
        assertFalse(AAtroxMontage.progressDialog.isShowing());
    }

    @Test
    public void skipWaypointSkipsTheNextViaPoint() {
        mApp.tapCell(openQuickMenu(), "Skip waypoint");

        assertEquals(Collections.singletonList(VIA.getPosition().toNativeLong()), EngineState.getSkippedViaPoints());
        assertEquals(1, RouteNavigateData.getInstance(mApp.activity()).getWaypointsCount());
        assertNull(LaunchedApp.findText(openQuickMenu(), "Skip waypoint"));
    }

    /**
     * Without their licences the head-up display and the dash cam open the store on themselves.
     */
    @Test
    public void headUpDisplayAndDashCamAreLockedWithoutTheirLicence() {
        mApp.tapCell(openQuickMenu(), "Head-up display");
        mApp.tapCell(openQuickMenu(), "Dash cam");

        assertNull(mApp.byTag("fragment_hud_tag"));
        assertNull(mApp.byTag("fragment_black_box_tag"));
        assertEquals(Arrays.asList("head-up-display", "dashcam"), EngineState.getOpenedStoreProducts());
    }

    @Test
    public void eachReportGoesToTheEngineAtTheCurrentPositionOnceItsSnackbarHasGone() {
        List<String> titles = Arrays.asList("Police", "Speed camera", "Traffic", "Accident", "Closure", "School zone");
        for (String title : titles) {
            mApp.tapCell(openReporting(), title);
            for (int i = 0; i < 5; i++) {
                mApp.settle();
            }
        }

        List<long[]> reports = EngineState.getIncidentReports();
        assertEquals(titles.size(), reports.size());
        long[] types = new long[reports.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = reports.get(i)[0];
            assertEquals(HERE.toNativeLong(), reports.get(i)[1]);
        }
        assertArrayEquals(new long[] {9, 1, 12, 11, 15, 16}, types);
    }

    /**
     * Police and speed cameras can't be reported where that is forbidden (Switzerland,
     * Liechtenstein).
     */
    @Test
    public void policeAndSpeedCamerasCantBeReportedWhereItIsForbidden() {
        EngineState.setPositionCountry("CHE");
        View reporting = openReporting();
        mApp.tapCell(reporting, "Police");
        mApp.tapCell(reporting, "Speed camera");
        for (int i = 0; i < 5; i++) {
            mApp.settle();
        }

        assertTrue(EngineState.getIncidentReports().isEmpty());
    }
}
