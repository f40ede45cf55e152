/*
 * Receives one throttled accelerometer reading together with the current gravity vector, as
 * delivered by BumpsSensorProcessor.
 */
package com.brilabex.aura.bumps;

public interface BumpsSensorCallback {
    void onSensorDataChanged(float[] rotationData, float[] gravityOnAxes);
}
