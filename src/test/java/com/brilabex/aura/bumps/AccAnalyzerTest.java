package com.brilabex.aura.bumps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A made-up accelerometer trace, fed through BumpsSensorProcessor into AccAnalyzer. */
@RunWith(RobolectricTestRunner.class)
public class AccAnalyzerTest {

    private static final float G = 9.81f;

    private final List<long[]> mDialogs = new ArrayList<>();
    private final List<Bump> mSaved = new ArrayList<>();
    private ShadowSensorManager mSensors;
    private Sensor mAccelerometer;
    private BumpsLocator mLocator;
    private AccAnalyzer mAnalyzer;

    @Before
    public void setUp() {
        // The coefficients BumpsDetector runs with.
        BumpsDetectorConfig.setRangeCoefficient(1.6f);
        BumpsDetectorConfig.setVelocityCoefficient(0.005f);
        BumpsDetectorConfig.setMinThreshold(1.2f);
        BumpsDetectorConfig.setBumpCoefficient(2);
        BumpsDetectorConfig.setTimeRangeCoefficient(2);
        BumpsDetectorConfig.setMaxBumpsPerMinute(10);
        BumpsDetectorConfig.setStackAvgPriority(0.9f);
        BumpsDetectorConfig.setStackNewPriority(0.1f);
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        mSensors = shadowOf(sensorManager);
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mAccelerometer);

        BumpsSensorManager provider = new BumpsSensorManager(sensorManager, Looper.getMainLooper());
        mLocator = new BumpsLocator();
        mAnalyzer = new AccAnalyzer(mLocator, new BumpsDetectorInterface() {
            @Override
            public void saveBump(Bump bump) {
                mSaved.add(bump);
            }

            @Override
            public boolean openDialog(long timestamp, int bumpID) {
                mDialogs.add(new long[]{timestamp, bumpID});
                return true;
            }
        }, new RoadQualityStack(), provider.hasGravitySensor());
        new BumpsSensorProcessor(provider, mAnalyzer);
    }

    private void drive(float metersPerSecond) {
        for (int i = 0; i < 2; i++) {
            Location location = new Location("gps");
            location.setLatitude(48.1 + i * 0.001);
            location.setLongitude(17.1);
            location.setSpeed(metersPerSecond);
            location.setTime(System.currentTimeMillis());
            mLocator.onLocationChanged(location);
        }
    }

    /** One accelerometer sample every 60 ms, flat road with a little noise, and one jolt. */
    private void road(int samples, int joltAt) {
        for (int i = 0; i < samples; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(60));
            float z = G + (i == joltAt || i == joltAt + 1 ? 9f : (i % 3 - 1) * 0.3f);
            mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(mAccelerometer)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos())
                    .setValues(new float[]{0.1f * (i % 2), 0.1f, z})
                    .build());
        }
    }

    @Test
    public void joltAboveTenKmhBecomesALabelledBump() {
        drive(20f); // 72 km/h
        road(150, 120);

        assertEquals(1, mDialogs.size());
        long timestamp = mDialogs.get(0)[0];
        int id = (int) mDialogs.get(0)[1];
        mAnalyzer.setBumpLabel(2, id, timestamp, timestamp + 5000);

        drive(1f); // 3.6 km/h: the finished bump is flushed
        road(1, -1);

        assertEquals(1, mSaved.size());
        Bump bump = mSaved.get(0);
        assertEquals(2, bump.getLabel());
        assertEquals(timestamp, bump.getTimestamp());
        assertTrue(bump.isCompleted());
    }

    @Test
    public void noBumpBelowTenKmh() {
        drive(2f); // 7.2 km/h
        road(150, 120);
        mAnalyzer.saveAllBumps();

        assertTrue(mDialogs.isEmpty());
        assertTrue(mSaved.isEmpty());
    }
}
