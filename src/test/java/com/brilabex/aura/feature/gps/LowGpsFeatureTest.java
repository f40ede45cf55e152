package com.brilabex.aura.feature.gps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.BrilabexMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.engine.EngineState;
import standin.host.ShadowLegacyGpsStatusLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LowGpsFeature as the engine's activity owns it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LowGpsFeatureTest.GpsChip.class)
public class LowGpsFeatureTest {

    /** The platform location service, with a GPS chip that takes the AGPS commands. */
    @Implements(LocationManager.class)
    public static class GpsChip extends ShadowLegacyGpsStatusLocationManager {
        static final List<String> sCommands = new ArrayList<>();

        @Implementation
        protected boolean sendExtraCommand(String provider, String command, Bundle extras) {
            sCommands.add(provider + " " + command);
            return true;
        }
    }

    private Application mContext;
    private ShadowLocationManager mLocations;
    private ShadowSensorManager mSensors;
    private Sensor mCompass;
    private Sensor mAccelerometer;
    private LowGpsFeature mFeature;

    @Before
    public void setUp() {
        EngineState.reset();
        GpsChip.sCommands.clear();
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocations = shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mSensors = shadowOf((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE));
        mCompass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        mSensors.addSensor(mCompass);
        mSensors.addSensor(mAccelerometer);

        Robolectric.buildActivity(BrilabexActivityWrapper.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        mFeature = BrilabexMain.getInstance().getFeature().getGpsFeature();
    }

    private boolean sensorsRegistered() {
        LocationService service = mFeature.getLocationService();
        return mSensors.hasListener(service, mCompass) && mSensors.hasListener(service, mAccelerometer);
    }

    @Test
    public void openAndClose() {
        // the activity's resume registered the GPS listeners and the sensors
        assertTrue(mLocations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(mFeature.getLocationService()));
        assertTrue(sensorsRegistered());

        mFeature.close();
        assertFalse(sensorsRegistered());

        assertTrue(mFeature.open());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sensorsRegistered());

        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(mFeature.open());
        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mContext).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(mFeature.open());
    }

    @Test
    public void agpsCommandsGoToTheGpsOnlyWhenItCanTakeThem() {
        assertTrue(mFeature.clearAGPSCache());
        assertTrue(mFeature.updateAGPSData());
        assertEquals(Arrays.asList("gps delete_aiding_data", "gps force_xtra_injection", "gps force_time_injection"),
                GpsChip.sCommands);

        GpsChip.sCommands.clear();
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(mFeature.updateAGPSData());
        mLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(mFeature.clearAGPSCache());
        assertTrue(GpsChip.sCommands.isEmpty());
    }
}
