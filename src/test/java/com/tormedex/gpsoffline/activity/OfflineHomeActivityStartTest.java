package com.tormedex.gpsoffline.activity;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.map.fragment.RestoreRouteFragment;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardStartFragment;
import com.brilabex.aura.settings.fragments.SettingsFragment;
import com.brilabex.aura.views.QuickMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as the launcher starts it, with the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineHomeActivityStartTest {

    private final Launcher mLauncher = new Launcher();

    @Before
    public void setUp() {
        EngineState.reset();
    }

    @After
    public void tearDown() {
        mLauncher.finish();
        // what the A/B test OM_INCIDENTS switched on
        BrilabexFeatures.FEATURE_INCIDENTS = false;
        BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS = false;
    }

    /** An installed map and a route the engine held when the app stopped. */
    private static void routeToRestore() {
        EngineState.setInstalledMaps("SK");
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 12000, 900, 0)));
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
        ObjectHandler.postAndWait(() -> { });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Fragment inLayer(OfflineHomeActivity activity, int layer) {
        return activity.getSupportFragmentManager().findFragmentById(layer);
    }

    @Test
    public void launchGoesFromTheSplashToTheMapOnceTheEngineHasStarted() {
        Launcher.notFirstRun();
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_splash_tag"));
        Fragment base = inLayer(activity, R.id.layer_base);
        assertTrue(base instanceof MapFragment);
        assertEquals("fragment_walk_map", base.getTag());
        assertEquals(BrilabexPreferences.getDataDirPath(activity), EngineState.getDataPath());
    }

    @Test
    public void anOnlineStartGetsItsAbTests() {
        Launcher.notFirstRun();
        EngineState.setConnected(true);
        EngineState.setAbTests(Collections.singleton(new AbTest("OM_INCIDENTS", "OM_INCIDENTS_1")));
        mLauncher.launch(Launcher.launcherIntent());

        assertTrue(BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS);
    }

    @Test
    public void firstRunOpensTheWizardWithTheDrawerLocked() {
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());

        Fragment wizard = inLayer(activity, R.id.layer_dashboard);
        assertTrue(wizard instanceof FirstRunWizardStartFragment);
        assertEquals("fragment_frw_start_tag", wizard.getTag());
        assertNull(inLayer(activity, R.id.layer_base));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.navigationDrawer);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void aRouteTheEngineWillRestoreOpensTheRestoreScreenAndAsks() {
        Launcher.notFirstRun();
        routeToRestore();
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());

        Fragment base = inLayer(activity, R.id.layer_base);
        assertTrue(base instanceof RestoreRouteFragment);
        assertFalse(base.getArguments().getBoolean("skip_dialog"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theRelaunchAfterACrashRestoresTheRouteWithoutAsking() {
        Launcher.notFirstRun();
        routeToRestore();
        Intent relaunch = Intent.makeRestartActivityTask(Launcher.launcherIntent().getComponent());
        relaunch.putExtra("restarted_after_crash", true);
        OfflineHomeActivity activity = mLauncher.launch(relaunch);

        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Fragment base = inLayer(activity, R.id.layer_base);
        assertTrue(base instanceof DriveWithRouteFragment);
        assertEquals("fragment_navigate_car_tag", base.getTag());
    }

    @Test
    public void onlyASessionThatEndedNormallyCountsAsCrashFree() {
        Launcher.notFirstRun();
        mLauncher.launch(Launcher.launcherIntent());
        mLauncher.finish();

        Launcher afterNormalEnd = new Launcher();
        assertTrue(afterNormalEnd.launch(Launcher.launcherIntent()).wasCrashFree());
        // this session is not ended: the process goes away as in a crash
        assertFalse(mLauncher.launch(Launcher.launcherIntent()).wasCrashFree());
        afterNormalEnd.finish();
    }

    @Test
    public void theDrawerOpensListsItsEntriesAndOpensTheOneTapped() {
        Launcher.notFirstRun();
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());

        activity.toggleDrawer();
        mLauncher.settle();

        assertTrue(activity.isDrawerVisible());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationDrawerMenu)).getMenu();
        assertEquals(4, menu.size());
        assertEquals(activity.getString(R.string.navigation_drawer_favorites), menu.getItem(0).getTitle().toString());
        assertEquals(activity.getString(R.string.navigation_drawer_manage_maps), menu.getItem(1).getTitle().toString());
        assertEquals(activity.getString(R.string.navigation_drawer_dashboard), menu.getItem(2).getTitle().toString());
        assertEquals(activity.getString(R.string.navigation_drawer_settings), menu.getItem(3).getTitle().toString());

        menu.performIdentifierAction(R.id.navigationDrawerSettings, 0);
        mLauncher.settle();

        assertFalse(activity.isDrawerVisible());
        Fragment settings = inLayer(activity, R.id.layer_dashboard);
        assertTrue(settings instanceof SettingsFragment);
        assertEquals("fragment_settings_tag", settings.getTag());
    }

    @Test
    public void theQuickMenuButtonOpensTheQuickMenu() {
        Launcher.notFirstRun();
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());
        QuickMenuView quickMenu = (QuickMenuView) activity.findViewById(R.id.quickMenuBottomSheet);

        activity.findViewById(R.id.quickMenuButton).performClick();
        mLauncher.settle();

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, quickMenu.getSheetBehavior().getState());
    }

    @Test
    public void backOnTheMapAsksToExit() {
        Launcher.notFirstRun();
        OfflineHomeActivity activity = mLauncher.launch(Launcher.launcherIntent());

        activity.onBackPressed();
        mLauncher.settle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("exit_dialog"));
        assertFalse(activity.isFinishing());
    }
}
