package com.brilabex.aura.map;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsMenuButton;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsZoomInButton;
import com.brilabex.aura.map.zoomcontrols.ZoomControlsZoomOutButton;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What lies over the map: the zoom buttons, the compass, the centre button and the notification
 * center of navigation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapOverlaysTest {

    private LaunchedApp mApp;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setPosition(new LongPosition(1710700, 4814400));
        mApp = LaunchedApp.launch();
    }

    private void navigate() {
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 12000, 900, 0)));
        RouteManager.nativeRouteRecomputeAsync(RouteManager.RouteComputeMode.MODE_CAR);
        ObjectHandler.postAndWait(() -> { });
        mApp.replace(R.id.layer_base, DriveWithRouteFragment.class, "fragment_navigate_car_tag", null);
    }

    @After
    public void tearDown() {
        mApp.finish();
    }

    private void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mApp.settle();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        mApp.settle();
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The zoom controls come with their setting; a short press zooms at least threefold in or
     * out, and the menu button folds the zoom buttons away.
     */
    @Test
    public void zoomButtonsStepTheViewDistance() {
        navigate();
        PreferenceManager.getDefaultSharedPreferences(mApp.activity()).edit()
                .putBoolean(mApp.activity().getString(R.string.settings_map_zoom_controls), true)
                .apply();
        mApp.settle();
        MapControlsManager.nativeSetViewDistanceAsync(900f);
        View map = mApp.view(R.id.layer_base);

        View zoomIn = find(map, ZoomControlsZoomInButton.class);
        press(zoomIn);
        assertEquals(300f, MapControlsManager.nativeGetViewDistance(), 0.01f);

        press(find(map, ZoomControlsZoomOutButton.class));
        assertEquals(900f, MapControlsManager.nativeGetViewDistance(), 0.01f);

        press(find(map, ZoomControlsMenuButton.class));
        assertFalse(zoomIn.isShown());
    }

    @Test
    public void theCompassTurnsTheMapNorthUpAndTheCentreButtonLocksOnThePosition() {
        MapControlsManager.nativeSetViewRotationAsync(90f);
        mApp.view(R.id.controlCompass).performClick();
        mApp.settle();
        final AtomicReference<Float> rotation = new AtomicReference<>();
        MapControlsManager.nativeGetViewRotationAsync(rotation::set);
        mApp.settle();
        assertEquals(0f, rotation.get(), 0.01f);

        mApp.view(R.id.centerButton).performClick();
        mApp.settle();
        assertEquals(1, MapControlsManager.nativeGetVehicleLockedState());
        mApp.view(R.id.centerButton).performClick();
        mApp.settle();
        assertEquals(2, MapControlsManager.nativeGetVehicleLockedState());
    }

    /**
     * Each entry the engine reports gets a row with its text; only entries that act are enabled,
     * a recording blinks, and an entry goes when the engine takes it back.
     */
    @Test
    public void notificationCenterShowsTheEnginesEntries() {
        navigate();

        NavigateEventsReceiver.onNotificationAdded(1, NotificationCenterItem.NOTIFICATION_RADAR, NotificationCenterItem.TYPE_INFO, 1, "Speed camera in 300 m");
        NavigateEventsReceiver.onNotificationAdded(2, NotificationCenterItem.NOTIFICATION_PARKING, NotificationCenterItem.TYPE_INFO, 0, "Parking nearby");
        NavigateEventsReceiver.onNotificationAdded(3, NotificationCenterItem.NOTIFICATION_RECORDING, NotificationCenterItem.TYPE_ACTION, 0, "Recording");
        NavigateEventsReceiver.onNotificationAdded(4, NotificationCenterItem.NOTIFICATION_RAILWAY, NotificationCenterItem.TYPE_INFO, 0, "Railway crossing");
        NavigateEventsReceiver.onNotificationAdded(5, NotificationCenterItem.NOTIFICATION_POI, NotificationCenterItem.TYPE_INFO, 313, "Parking garage");
        mApp.settle();

        ViewGroup center = mApp.view(R.id.notificationCenter);
        assertEquals(5, center.getChildCount());
        View radar = LaunchedApp.findText(center, "Speed camera in 300 m");
        assertNotNull(radar);
        assertFalse(((View) radar.getParent()).isEnabled());
        View recording = LaunchedApp.findText(center, "Recording");
        assertTrue(((View) recording.getParent()).isEnabled());
        assertNotNull(recording.getAnimation());

        NavigateEventsReceiver.onNotificationRemoved(1);
        mApp.settle();
        assertEquals(4, center.getChildCount());
        assertNull(LaunchedApp.findText(center, "Speed camera in 300 m"));
    }
}
