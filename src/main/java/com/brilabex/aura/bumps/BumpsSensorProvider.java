/*
 * Abstracts sensor lookup and registration so BumpsSensorProcessor needs no SensorManager;
 * BumpsSensorManager implements it.
 */
package com.brilabex.aura.bumps;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

public interface BumpsSensorProvider {
    boolean hasGravitySensor();

    Sensor getGravitySensor();

    Sensor getAccelerometerSensor();

    void registerSensorListener(Sensor sensor, SensorEventListener listener);

    void unRegisterSensorListener(SensorEventListener listener);
}
