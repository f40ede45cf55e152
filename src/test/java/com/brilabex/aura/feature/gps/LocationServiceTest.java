package com.brilabex.aura.feature.gps;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.clazz.LocationInfo;
import com.brilabex.aura.clazz.SatelliteInfoArray;
import com.brilabex.aura.helper.ObjectHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.engine.EngineState;
import standin.engine.ShadowBrilabexMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocationService as the engine's activity runs it: LowGpsFeature registers it with the platform's
 * location and sensor services, and it passes on what they report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.RecordingEngine.class)
public class LocationServiceTest {

    /** The engine stand-in, noting what the engine is given. */
    @Implements(className = "com.brilabex.aura.BrilabexMain")
    public static class RecordingEngine extends ShadowBrilabexMain {
        static final List<String> sCalls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void SetLocation(LocationInfo locationInfo) {
            ShadowBrilabexMain.SetLocation(locationInfo);
            sCalls.add(String.format(Locale.US, "location %s %.3f", locationInfo.strProvider, locationInfo.dLatitude));
        }

        @Implementation
        protected static void SetSatellites(SatelliteInfoArray satellites) {
            sCalls.add("satellites " + satellites.size());
        }

        @Implementation
        protected static void SetGpsStatus(int status) {
            sCalls.add("status " + status);
        }

        @Implementation
        protected static void SetGpsEnabled(boolean enabled) {
            sCalls.add("gps " + enabled);
        }

        @Implementation
        protected static void SetCompassHeading(float heading, int accuracy) {
            sCalls.add(String.format(Locale.US, "compass %.0f %d", heading, accuracy));
        }

        @Implementation
        protected static void SetAcceleration(float x, float y, float z) {
            sCalls.add(String.format(Locale.US, "acc %.2f %.2f %.2f", x, y, z));
        }
    }

    private final List<String> mHeard = new ArrayList<>();
    private ShadowLocationManager mLocations;
    private ShadowSensorManager mSensors;
    private Sensor mCompass;
    private Sensor mAccelerometer;
    private double mLatitude = 48.0;

    @Before
    public void setUp() {
        // the device has been up a while
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        EngineState.reset();
        RecordingEngine.sCalls.clear();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mSensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        mCompass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mCompass);
        mSensors.addSensor(mAccelerometer);

        Robolectric.buildActivity(BrilabexActivityWrapper.class).setup();
        idle();
        BrilabexMain.getInstance().getFeature().getGpsFeature().getLocationService()
                .addBrilabexLocationListener(location -> mHeard.add(location.getProvider() + " " + String.format(Locale.US, "%.3f", location.getLatitude())));
        RecordingEngine.sCalls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ObjectHandler.postAndWait(() -> { });
    }

    /** A fix with a latitude of its own, so each can be told apart. */
    private Location location(String provider, float accuracy) {
        mLatitude += 0.001;
        Location location = new Location(provider);
        location.setLatitude(mLatitude);
        location.setLongitude(17.1);
        if (accuracy > 0) {
            location.setAccuracy(accuracy);
        }
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A fix of the platform's GPS or network provider. */
    private String fix(String provider, float accuracy) {
        mLocations.simulateLocation(location(provider, accuracy));
        idle();
        return provider + " " + String.format(Locale.US, "%.3f", mLatitude);
    }

    /** A fix of Play services' fused provider, which hands it to the service itself. */
    private String fused(float accuracy) {
        BrilabexMain.getInstance().getFeature().getGpsFeature().getLocationService().onLocationChanged(location("fused", accuracy));
        idle();
        return "fused " + String.format(Locale.US, "%.3f", mLatitude);
    }

    private List<String> engineLocations() {
        List<String> locations = new ArrayList<>();
        for (String call : RecordingEngine.sCalls) {
            if (call.startsWith("location ")) {
                locations.add(call.substring("location ".length()));
            }
        }
        return locations;
    }

    @Test
    public void fixesSensorsAndGpsStatusReachTheEngine() {
        String gps = fix(LocationManager.GPS_PROVIDER, 5);
        assertEquals(Arrays.asList(gps), engineLocations());
        assertEquals(Arrays.asList(gps), mHeard);

        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mCompass)
                .setValues(new float[]{123f, 0f, 0f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM).build());
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
                .setValues(new float[]{0f, 4.905f, 9.81f}).build());
        mLocations.simulateGnssStatusStarted();
        mLocations.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 31f, 40f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 24f, 15f, 300f, true, true, true, false, 0f, false, 0f)
                .build());
        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();

        assertTrue(RecordingEngine.sCalls.toString(), RecordingEngine.sCalls.containsAll(Arrays.asList(
                "compass 123 15", "acc -0.00 -0.50 -1.00", "status 1", "satellites 2", "status 0", "gps false")));
    }

    @Test
    public void coarseFixOnlyWithoutRecentGpsAndOnlyWhenAccurate() {
        String accurate = fix(LocationManager.NETWORK_PROVIDER, 40);
        fix(LocationManager.NETWORK_PROVIDER, 41);
        fused(0); // no accuracy
        String gps = fix(LocationManager.GPS_PROVIDER, 5);
        fused(10); // GPS fix a moment ago
        fix(LocationManager.NETWORK_PROVIDER, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String afterGpsLost = fused(10);

        assertEquals(Arrays.asList(accurate, gps, afterGpsLost), mHeard);
        assertEquals(mHeard, engineLocations());
    }

    @Test
    public void withoutGpsTheLastCoarseFixIsRepeatedEverySecond() {
        String coarse = fix(LocationManager.NETWORK_PROVIDER, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        ObjectHandler.postAndWait(() -> { });
        assertEquals(Arrays.asList(coarse, "network 48.001", "network 48.001", "network 48.001"), engineLocations());
        // no satellite status came: a default entry stands in for it
        assertTrue(RecordingEngine.sCalls.contains("satellites 1"));

        String gps = fix(LocationManager.GPS_PROVIDER, 5);
        RecordingEngine.sCalls.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ObjectHandler.postAndWait(() -> { });
        assertTrue(engineLocations().isEmpty());
        assertEquals(Arrays.asList(coarse, gps), mHeard);
    }
}
