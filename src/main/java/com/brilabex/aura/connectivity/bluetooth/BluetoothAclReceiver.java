/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts by storing a connected flag in the
 * default shared preferences. It acts further only for devices whose address is in the user's
 * selected set. On connect it logs an analytics event and samples the proximity sensor for 300 ms.
 * If the phone does not seem covered, it checks whether the last known location is within 500 m of
 * a saved home or work memo, then starts the home activity when the when-start setting allows. On
 * a selected device's disconnect it sends a local bt_device_disconnected broadcast.
 */
package com.brilabex.aura.connectivity.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.utils.TimeUtils;
import com.brilabex.widget.WidgetDataProvider;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BluetoothAclReceiver extends BroadcastReceiver {

    /**
     * Captured when the receiver instance is created and passed to the TimeUtils work-time checks.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // The connected flag is set only when an adapter exists and is switched on.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    prefs.edit()
                            .putBoolean(context.getString(R.string.smart_bluetooth_device_connected), true)
                            .apply();

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Analytics and the sensor wait run only for devices the user picked in
                    // settings.
                    if (isDeviceEnabled(context, prefs, device)) {
                        logToInfinario(context);
                        waitForSensorData(context, prefs);
                    }
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
            // A completed disconnect and a disconnect request are handled alike: the flag is
            // cleared.
            case BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED:
                prefs.edit()
                        .putBoolean(context.getString(R.string.smart_bluetooth_device_connected), false)
                        .apply();
                BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Screens listening locally are told only about selected devices.
                if (isDeviceEnabled(context, prefs, connectedDevice)) {
                    Intent broadcastIntent = new Intent("bt_device_disconnected");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }
                break;
        }
    }

    private boolean isDeviceEnabled(Context context, SharedPreferences prefs, BluetoothDevice connectedDevice) {
        // With no stored preference the default is an empty set, so no device matches until the
        // user picks some. Matching is by MAC address string.
        Set<String> selectedDevices = prefs.getStringSet(context.getString(R.string.settings_smart_bluetooth_devices_list_set), new HashSet<String>(0));

        return selectedDevices.contains(connectedDevice.getAddress());
    }

    /**
     * Starts at 1, so if no proximity reading arrives within the wait the phone counts as not in a
     * pocket.
     */
    private float mLatestSensorEventValue = 1;
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the proximity sensor, values[0] is the distance reading.
            mLatestSensorEventValue = event.values[0];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // not intended
        }
    };

    private void waitForSensorData(final Context context, final SharedPreferences prefs) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(mSensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        // The 300 ms delay gives the sensor time to deliver a reading before the listener is
        // removed and the value is judged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sensorManager.unregisterListener(mSensorEventListener);

                if (!deviceIsInPocket()) {
                    MemoItem.EMemoType nearbyMemoType = getNearbyMemoItem(context);

                    if (isTheRightTimeAndPlace(context, prefs, nearbyMemoType)) {
                        Intent startIntent = new Intent(context, OfflineHomeActivity.class);
                        if (nearbyMemoType != null) {
                            startIntent.putExtra("bt_auto_connect_location", (Parcelable) nearbyMemoType);
                        }
                        startIntent.setAction("bt_device_connected");
                        // Starting an activity from a non-activity context needs a new task.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(startIntent);
                    }
                }
            }
        }, 300);
    }

    /**
     * For example, a reading of 0 counts as covered, while 5 or the initial 1 does not.
     */
    private boolean deviceIsInPocket() {
        return mLatestSensorEventValue < 0.01f;
    }

    private MemoItem.EMemoType getNearbyMemoItem(Context context) {
        // Home is checked before work, so if both memos lie within 500 m, home is returned.
        MemoItem.EMemoType type[] = new MemoItem.EMemoType[] { MemoItem.EMemoType.memoHome, MemoItem.EMemoType.memoWork };
        ContentResolver contentResolver = context.getContentResolver();
        Location lastLocation = getLastLocation(context);
        for (MemoItem.EMemoType aType : type) {
            // Reads the widget content provider's rows of this memo type; only the first row is
            // used.
            Cursor cursor = contentResolver.query(WidgetDataProvider.getContentUri(), null, "memo_type=?",
                    new String[]{String.valueOf(aType.getValue())}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Location memoLocation = new Location("Brilabex");
                    memoLocation.setLatitude(cursor.getFloat(cursor.getColumnIndex("lat")));
                    memoLocation.setLongitude(cursor.getFloat(cursor.getColumnIndex("lon")));

                    if (lastLocation != null) { // last known location may be null
                        // distanceTo is in meters. The cursor is closed before the early return
                        // because the normal close below is skipped.
                        if (lastLocation.distanceTo(memoLocation) < 500) {
                            cursor.close();
                            return aType;
                        }
                    }
                }
                cursor.close();
            }
        }
        // Null when there is no location, no memo rows, or no memo within 500 m.
        return null;
    }

    private Location getLastLocation(Context context) {
        Location lastLocation = null;

        // Either fine or coarse permission suffices. The passive provider only returns a fix
        // already cached from other requests and does not start a new one.
        if (PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        return lastLocation;
    }

    private boolean isTheRightTimeAndPlace(Context context, SharedPreferences prefs, MemoItem.EMemoType memoItem) {
        boolean startNavigation = false;
        // Stored as a string and parsed as an int: 0 means always and 1 means auto-detect. A
        // missing value or any other number never starts navigation, and non-numeric text makes
        // parseInt throw.
        String when = prefs.getString(context.getString(R.string.settings_smart_bluetooth_when_start), null);
        if (when != null) {
            switch (Integer.parseInt(when)) {
                case 0: // always
                    startNavigation = true;
                    break;
                case 1: // auto-detect
                    // Auto-detect starts navigation near home on a work-day morning, or near work
                    // after work. For example, near the work memo in the morning nothing starts.
                    boolean workDay = TimeUtils.isWorkDayMorning(context, mCalendar);
                    boolean isAtHome = memoItem != null && memoItem == MemoItem.EMemoType.memoHome;
                    if (workDay && isAtHome) {
                        startNavigation = true;
                    } else {
                        boolean endWorkDay = TimeUtils.isAfterWork(context, mCalendar);
                        boolean isAtWork = memoItem != null && memoItem == MemoItem.EMemoType.memoWork;
                        if (endWorkDay && isAtWork) {
                            startNavigation = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return startNavigation;
    }

    private void logToInfinario(Context context) {
        InfinarioLoggerInterface infinarioAnalyticsLogger = InfinarioAnalyticsLogger.getInstance(context);
        // Sends a Bluetooth connected event whose status attribute reads device enabled.
        infinarioAnalyticsLogger.track("Bluetooth connected", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> map) {
                map.put("status", "device enabled");
            }
        });
    }
}
