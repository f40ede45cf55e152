package com.brilabex.aura.bumps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A client binds BumpsDetectorService with its Messenger; fused fixes and accelerometer samples
 * come in, the client is asked to label a bump and answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BumpsDetectorServiceTest.ShadowFusedLocationProviderClient.class)
public class BumpsDetectorServiceTest {

    private static final float G = 9.81f;

    /** Play services' fused provider, as a device would run it: it keeps the callback it is given. */
    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {
        static LocationCallback sCallback;
        static Looper sLooper;

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            sCallback = callback;
            sLooper = looper;
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            if (sCallback == callback) {
                sCallback = null;
            }
            return Tasks.forResult(null);
        }
    }

    private final List<Bundle> mRequests = new ArrayList<>();
    private Application mContext;
    private ShadowSensorManager mSensors;
    private Sensor mAccelerometer;
    private ServiceController<BumpsDetectorService> mController;
    private Messenger mService;
    private File mCache;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowFusedLocationProviderClient.sCallback = null;
        mSensors = shadowOf((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mAccelerometer);
        mCache = new File(new File(mContext.getCacheDir(), "acc_data"), "bumps");
    }

    private void bind() {
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    mRequests.add(msg.getData());
                }
            }
        });
        Intent intent = new Intent(mContext, BumpsDetectorService.class).putExtra("MESSENGER", client);
        mController = Robolectric.buildService(BumpsDetectorService.class, intent).create();
        mService = new Messenger(mController.get().onBind(intent));
    }

    /** Two fused fixes at the given speed, delivered on the looper the service asked for. */
    private void drive(float metersPerSecond) {
        for (int i = 0; i < 2; i++) {
            Location location = new Location("fused");
            location.setLatitude(48.1 + i * 0.001);
            location.setLongitude(17.1);
            location.setSpeed(metersPerSecond);
            location.setTime(System.currentTimeMillis());
            LocationResult result = LocationResult.create(Collections.singletonList(location));
            new Handler(ShadowFusedLocationProviderClient.sLooper).post(
                    () -> ShadowFusedLocationProviderClient.sCallback.onLocationResult(result));
        }
        shadowOf(ShadowFusedLocationProviderClient.sLooper).idle();
    }

    /** One accelerometer sample every 60 ms: a flat road with a little noise and one jolt. */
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(Bundle request, int label) throws RemoteException {
        Message reply = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putLong("BUMP TIMESTAMP", request.getLong("BUMP TIMESTAMP"));
        data.putInt("BUMP ID", request.getInt("BUMP ID"));
        data.putLong("LABEL TIMESTAMP", System.currentTimeMillis());
        data.putInt("BUMP LABEL", label);
        reply.setData(data);
        mService.send(reply);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void labelledBumpsAreAppendedToTheCacheFile() throws Exception {
        mCache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(mCache)) {
            out.write(new byte[]{7, 7, 7});
        }
        bind();

        drive(3f); // 10.8 km/h
        road(150, 120);
        assertEquals(1, mRequests.size());
        answer(mRequests.get(0), 2);

        road(150, 120);
        assertEquals(2, mRequests.size());
        answer(mRequests.get(1), 1);

        mController.destroy();

        byte[] saved = Files.readAllBytes(mCache.toPath());
        assertArrayEquals(new byte[]{7, 7, 7}, new byte[]{saved[0], saved[1], saved[2]});
        // a record: point count (2 bytes), label (no gravity sensor here), times (12), 38 per point
        assertEquals(2, saved[3 + 2]);
        int second = 3 + 15 + 38 * (saved[3] & 0xff | (saved[4] & 0xff) << 8);
        assertEquals(1, saved[second + 2]);
        assertEquals(second + 15 + 38 * (saved[second] & 0xff | (saved[second + 1] & 0xff) << 8), saved.length);
        assertNull(ShadowFusedLocationProviderClient.sCallback);
    }

    @Test
    public void noRequestUnderTenKmhAndUnlabelledBumpsAreNotSaved() throws Exception {
        bind();

        drive(2.7f); // 9.7 km/h
        road(150, 120);
        assertTrue(mRequests.isEmpty());

        drive(3f);
        road(150, 120);
        assertEquals(1, mRequests.size());
        // while the client has not answered, no other bump is put to it
        road(150, 120);
        assertEquals(1, mRequests.size());

        mController.destroy();
        assertFalse(mCache.exists() && mCache.length() > 0);
    }
}
