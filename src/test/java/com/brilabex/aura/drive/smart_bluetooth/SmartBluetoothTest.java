package com.brilabex.aura.drive.smart_bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.connectivity.bluetooth.BluetoothAclReceiver;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.settings.SettingsScreens;
import com.brilabex.aura.settings.fragments.SettingsFragment;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart Bluetooth: the chosen car device connecting after work, near work, starts the app, which
 * offers the drive home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartBluetoothTest {

    private static final String CAR = "00:11:22:33:44:55";
    private static final LongPosition HOME = new LongPosition(1712000, 4815500);
    private static final LongPosition WORK = new LongPosition(1720000, 4810000);

    private Context mContext;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        MemoManager.nativeAddPlugin(mContext, HOME, "Home", MemoItem.EMemoType.memoHome);
        MemoManager.nativeAddPlugin(mContext, WORK, "Work", MemoItem.EMemoType.memoWork);
        mPrefs.edit()
                .putStringSet(mContext.getString(R.string.settings_smart_bluetooth_devices_list_set), new HashSet<>(Collections.singleton(CAR)))
                .putString(mContext.getString(R.string.settings_smart_bluetooth_when_start), "1")
                .apply();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The after-work window: from the given hour to the end of the next one.
     */
    private void leaveWorkFrom(int hour) {
        mPrefs.edit()
                .putInt(mContext.getString(R.string.settings_smart_bluetooth_leave_work_from_hours), hour)
                .putInt(mContext.getString(R.string.settings_smart_bluetooth_leave_work_from_minutes), 0)
                .putInt(mContext.getString(R.string.settings_smart_bluetooth_leave_work_to_hours), Math.min(hour + 1, 23))
                .putInt(mContext.getString(R.string.settings_smart_bluetooth_leave_work_to_minutes), 59)
                .apply();
    }

    private static int thisHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The phone's last position, the given metres north of work.
     */
    private void lastPositionNorthOfWork(double metres) {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(WORK.getY() / 100000.0 + metres / 111195.0);
        location.setLongitude(WORK.getX() / 100000.0);
        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
    }

    /**
     * The device connects; answers the activity the receiver started, if any.
     */
    private Intent connect(String address) {
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED);
        acl.putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(address));
        new BluetoothAclReceiver().onReceive(mContext, acl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theCarConnectingAfterWorkNearWorkOffersTheDriveHome() {
        leaveWorkFrom(thisHour());
        lastPositionNorthOfWork(100);
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 11000, 1100, 0)));

        Intent started = connect(CAR);
        assertNotNull(started);
        assertEquals(OfflineHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bt_device_connected", started.getAction());
        assertEquals(MemoItem.EMemoType.memoWork, started.getParcelableExtra("bt_auto_connect_location"));

        LaunchedApp app = LaunchedApp.launch(started);
        try {
            boolean offered = false;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                offered |= LaunchedApp.findText(shown.getWindow().getDecorView(), "Drive home?", false) != null;
            }
            assertTrue(offered);
            // Taking the offer, unless its countdown has already taken it.
            SmartBluetoothDriveDialogFragment dialog = (SmartBluetoothDriveDialogFragment) app.byTag("smart_bluetooth_dialog");
            if (dialog != null) {
                dialog.getView().findViewById(com.brilabex.traffic.R.id.button).performClick();
                app.settle();
            }

            assertTrue(app.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);
            RouteNavigateData route = RouteNavigateData.getInstance(app.activity());
            assertEquals(WORK, route.getWaypointMapSel(0).getPosition());
            assertEquals(HOME, route.getWaypointMapSel(route.getDestinationWaypointIndex()).getPosition());
        } finally {
            app.finish();
        }
    }

    @Test
    public void notNowClosesTheOfferWithoutStartingTheDrive() {
        leaveWorkFrom(thisHour());
        lastPositionNorthOfWork(100);
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 11000, 1100, 0)));

        // frames come in step with the clock, so the countdown runs in its time
        ShadowChoreographer.setPaused(true);
        LaunchedApp app = LaunchedApp.launch(connect(CAR));
        try {
            app.byTag("smart_bluetooth_dialog").getView().findViewById(R.id.dismiss_button).performClick();
            app.settle();

            assertNull(app.byTag("smart_bluetooth_dialog"));
            assertFalse(app.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);
        } finally {
            app.finish();
        }
    }

    /**
     * A paired device chosen in the settings starts the app when it connects (the start left at
     * always).
     */
    @Test
    public void aPairedDeviceChosenInTheSettingsStartsTheApp() {
        mPrefs.edit().remove(mContext.getString(R.string.settings_smart_bluetooth_devices_list_set))
                .remove(mContext.getString(R.string.settings_smart_bluetooth_when_start)).apply();
        BluetoothDevice car = ShadowBluetoothDevice.newInstance(CAR);
        shadowOf(car).setName("My car");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singleton(car)));
        LaunchedApp app = LaunchedApp.launch();
        try {
            SettingsScreens.tap(SettingsScreens.open(app.activity(), R.xml.settings_main, "settings_main"), "settings_smart_bluetooth");
            SettingsScreens.tap((SettingsFragment) SettingsScreens.top(app.activity(), "settings_smart_bluetooth"),
                    mContext.getString(R.string.settings_smart_bluetooth_devices_list_set));
            AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("My car", devices.getListView().getAdapter().getItem(0).toString());
            devices.getListView().performItemClick(null, 0, 0);
            devices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
        } finally {
            app.finish();
        }

        Intent started = connect(CAR);
        assertNotNull(started);
        assertEquals("bt_device_connected", started.getAction());
    }

    /**
     * Only a chosen device, within 500 m of work, in the after-work window starts the app.
     */
    @Test
    public void onlyTheChosenDeviceNearTheirPlaceInTheirWindowStartsTheApp() {
        leaveWorkFrom(thisHour());
        lastPositionNorthOfWork(100);
        assertNull(connect("66:77:88:99:AA:BB"));

        lastPositionNorthOfWork(600);
        assertNull(connect(CAR));

        lastPositionNorthOfWork(400);
        leaveWorkFrom((thisHour() + 3) % 22);
        assertNull(connect(CAR));

        leaveWorkFrom(thisHour());
        assertNotNull(connect(CAR));
    }
}
