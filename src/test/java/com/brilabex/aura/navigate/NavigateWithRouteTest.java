package com.brilabex.aura.navigate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.LockActionImageButton;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigating a computed route: the guidance follows the engine's events, the route can be
 * cancelled, real view navigation asks for the camera first and is switched off again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigateWithRouteTest {

    private LaunchedApp mApp;
    private final boolean mLaneAssist = BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 12000, 900, 0)));
        BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST = true;
        mApp = LaunchedApp.launch();
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
        mApp.settle();
    }

    @After
    public void tearDown() {
        mApp.finish();
        BrilabexFeatures.FEATURE_SIMPLE_LANE_ASSIST = mLaneAssist;
    }

    private void drive() {
        mApp.replace(R.id.layer_base, DriveWithRouteFragment.class, "fragment_navigate_car_tag", null);
    }

    private void openQuickMenu() {
        mApp.view(R.id.quickMenuButton).performClick();
        mApp.settle();
    }

    @Test
    public void instructionLanesAndStreetFollowTheEngine() {
        SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eStreets, true);
        drive();

        NavigateEventsReceiver.onInstructionChanged(90, 1500, "Main Street");
        NavigateEventsReceiver.onLaneAssistChanged(new ArrayList<>(Arrays.asList(new LaneAssistItem(0, 0, false, false),
                new LaneAssistItem(0, 0, true, false), new LaneAssistItem(0, 90, true, false))));
        RouteEventsReceiver.onCurrentStreetChange("Station Road");
        mApp.settle();

        assertEquals("Main Street", ((TextView) mApp.view(R.id.instructionText)).getText().toString());
        assertEquals("1.5 km", ((TextView) mApp.view(R.id.instructionDistance)).getText().toString());
        ViewGroup lanes = mApp.view(R.id.simpleLaneAssistHolder);
        assertTrue(lanes.isShown());
        assertEquals(3, lanes.getChildCount());
        assertTrue(lanes.getChildAt(1).isSelected());
        assertFalse(lanes.getChildAt(0).isSelected());
        assertTrue(((TextView) mApp.view(R.id.currentStreet)).getText().toString().contains("Station Road"));

        NavigateEventsReceiver.onLaneAssistHidden();
        mApp.settle();
        assertFalse(lanes.isShown());
    }

    @Test
    public void cancelRouteInTheQuickMenuLeavesForDrivingWithoutARoute() {
        drive();
        openQuickMenu();

        mApp.tapCell(mApp.view(R.id.quickMenuBottomSheet), "Cancel route");

        assertFalse(RouteManager.nativeExistValidRoute());
        assertTrue(mApp.inLayer(R.id.layer_base) instanceof DriveNoRouteFragment);
    }

    @Test
    public void realViewNavigationAsksForTheCameraAndStartsOnceAllowed() {
        drive();
        openQuickMenu();

        mApp.tapCell(mApp.view(R.id.quickMenuBottomSheet), "Real view navigation");

        ShadowActivity.PermissionsRequest request = shadowOf(mApp.activity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertFalse(MapControlsManager.nativeIsAugmentedRealityEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mApp.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        mApp.settle();

        assertTrue(MapControlsManager.nativeIsAugmentedRealityEnabled());
        openQuickMenu();
        mApp.tapCell(mApp.view(R.id.quickMenuBottomSheet), "Stop");
        assertFalse(MapControlsManager.nativeIsAugmentedRealityEnabled());
    }

    /**
     * The car's Bluetooth device disconnecting means the driver walks on: the route is computed
     * again for walking and walking navigation follows; cancelling the walk goes back to the
     * walking map.
     */
    @Test
    public void theCarDisconnectingGoesOnFoot() {
        drive();

        LocalBroadcastManager.getInstance(mApp.activity()).sendBroadcast(new Intent("bt_device_disconnected"));
        mApp.settle();

        assertTrue(mApp.inLayer(R.id.layer_base) instanceof WalkWithRouteFragment);
        openQuickMenu();
        mApp.tapCell(mApp.view(R.id.quickMenuBottomSheet), "Cancel route");
        assertEquals("fragment_walk_map", mApp.inLayer(R.id.layer_base).getTag());
    }

    /**
     * Walking swaps the report button of the info bar, wherever it is, for a lock button.
     */
    @Test
    public void walkingHasALockButtonInsteadOfTheReportButton() {
        mApp.replace(R.id.layer_base, WalkWithRouteFragment.class, "fragment_navigate_walk_tag", null);

        ViewGroup infoBar = mApp.view(R.id.infoBar);
        assertNull(infoBar.findViewById(R.id.controlsReport));
        assertTrue(infoBar.getChildAt(0) instanceof LockActionImageButton);
        assertNotNull(infoBar.findViewById(R.id.currentStreet));
        assertNotNull(infoBar.findViewById(R.id.quickMenuButton));
    }
}
