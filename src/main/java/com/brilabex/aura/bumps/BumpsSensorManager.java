/*
 * Adapts the Android SensorManager to BumpsSensorProvider by looking sensors up and registering
 * listeners so their events arrive on the Looper passed in, which the service sets to its worker
 * thread. The gravity sensor is looked up once at construction, the accelerometer on every call.
 */
package com.brilabex.aura.bumps;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class BumpsSensorManager implements BumpsSensorProvider {
    private final Sensor mGravitySensor;
    private final SensorManager mSensorManager;
    private final Looper mLooper;

    public BumpsSensorManager(SensorManager sensorManager, Looper looper) {
        mSensorManager = sensorManager;
        mLooper = looper;

        // null if the device has no gravity sensor
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    @Override
    public boolean hasGravitySensor() {
        return mGravitySensor != null;
    }

    @Override
    public Sensor getGravitySensor() {
        return mGravitySensor;
    }

    @Override
    public Sensor getAccelerometerSensor() {
        return mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void registerSensorListener(Sensor sensor, SensorEventListener listener) {
        // SENSOR_DELAY_UI sets the requested rate, and the new Handler on mLooper makes
        // onSensorChanged run on that looper's thread rather than the main thread.
        mSensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI, new Handler(mLooper));
    }

    @Override
    public void unRegisterSensorListener(SensorEventListener listener) {
        // Removes the listener from every sensor it is registered for, so one call undoes both
        // registrations made by BumpsSensorProcessor.
        mSensorManager.unregisterListener(listener);
    }
}
