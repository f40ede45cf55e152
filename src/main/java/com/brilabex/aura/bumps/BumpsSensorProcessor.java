/*
 * Turns raw accelerometer events into a throttled stream of acceleration and gravity pairs for a
 * BumpsSensorCallback. The constructor registers itself for the accelerometer and, when present,
 * the gravity sensor, so events may arrive as soon as it returns. Gravity comes from the gravity
 * sensor's readings when the device has one, otherwise from two low-pass filters over the
 * accelerometer itself. Every accelerometer event updates that estimate, but a reading is
 * forwarded only when more than 55 ms have passed since the last forwarded one, and
 * unregisterListener stops delivery.
 */
package com.brilabex.aura.bumps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class BumpsSensorProcessor implements SensorEventListener {
    /**
     * Magnitude above which an accelerometer reading counts as a jolt, so gravity is taken from
     * the slow filter instead of the fast one.
     */
    final private int ACCELERATION_THRESHOLD = 12; // 12 m/s2; 1.22 of the average gravity
    final private int MAX_ACC_DATA_FREQUENCY = 55; // 55 ms
    final private float LOW_ALPHA = 0.2f;
    final private float HIGH_ALPHA = 0.8f;


    /**
     * Filter states start at zero, so without a gravity sensor the estimate begins near zero and
     * converges over the first readings; with a gravity sensor, mGravity stays zero until its
     * first event.
     */
    private float[] mFastGravity = new float[3], mSlowGravity = new float[3], mGravity =
            new float[3];
    private long mLastAccDataTimestamp = 0; // holding for checking whether to send new data or not

    private Sensor mGravitySensor, mAccelerometerSensor;
    final private boolean mHasGravitySensor;


    private BumpsSensorProvider mBumpsSensorProvider;
    private BumpsSensorCallback mBumpsSensorCallback;


    public BumpsSensorProcessor(BumpsSensorProvider bumpsSensorProvider, BumpsSensorCallback bumpsSensorCallback) {
        mGravitySensor = null;
        mAccelerometerSensor = null;

        mBumpsSensorProvider = bumpsSensorProvider;
        mBumpsSensorCallback = bumpsSensorCallback;
        mHasGravitySensor = mBumpsSensorProvider.hasGravitySensor();

        mAccelerometerSensor = mBumpsSensorProvider.getAccelerometerSensor();
        if (mAccelerometerSensor != null) {
            mBumpsSensorProvider.registerSensorListener(mAccelerometerSensor, this);
        }

        if (hasGravitySensor()) {
            mGravitySensor = mBumpsSensorProvider.getGravitySensor();
            mBumpsSensorProvider.registerSensorListener(mGravitySensor, this);
        }
    }

    protected boolean hasGravitySensor() {
        return mHasGravitySensor;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GRAVITY:
                // Copies in place, so the mGravity array already handed to the callback changes on
                // each later gravity event; a receiver that keeps it must copy it.
                for (int i = 0; i < event.values.length; i++) {
                    mGravity[i] = event.values[i];
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                final long currentAccDataTimestamp = getCurrentTimestamp();

                if (!hasGravitySensor()) {
                    mGravity = computeGravityFromAccData(event.values);
                }

                //this "if" checks whether this sent data will be in acceptable distance from
                // previous one
                if (Math.abs(currentAccDataTimestamp - mLastAccDataTimestamp) >
                        MAX_ACC_DATA_FREQUENCY) {
                    // Example: with the last forward at t=1000 ms, readings at 1030 and 1050 are
                    // dropped and one at 1060 is forwarded (60 > 55). The first reading always
                    // passes because the stored time starts at 0 against a wall-clock value, and
                    // the absolute value lets a backwards clock jump through instead of blocking
                    // delivery.
                    mLastAccDataTimestamp = currentAccDataTimestamp;
                    // Both arrays are passed without copying.
                    mBumpsSensorCallback.onSensorDataChanged(event.values, mGravity);
                }
                break;
        }
    }


    //// HELPER METHODS

    private static float[] lowPassFilter(float[] oldData, float[] newData, float alpha) {
        // Exponential smoothing takes alpha times the old value plus 1 - alpha times the new one:
        // old 0 and new 9.8 give 7.84 with alpha 0.2 and 1.96 with alpha 0.8. A new array is
        // returned each time.
        final float[] filteredData = new float[oldData.length];
        for (int i = 0; i < oldData.length; i++) {
            filteredData[i] = alpha * oldData[i] + (1 - alpha) * newData[i];
        }
        return filteredData;
    }

    private static float computeTotalAcceleration(float[] accelerationData) {
        return (float) Math.sqrt(accelerationData[0] * accelerationData[0] + accelerationData[1]
                * accelerationData[1] + accelerationData[2] * accelerationData[2]);
    }

    /**
     * Both filters advance on every reading so each stays current. The fast one (alpha 0.2, 80%
     * new data) is normally returned, but for a reading above 12, e.g. (0, 0, 15) with magnitude
     * 15, the slow one (alpha 0.8) is returned so a bump moves the gravity estimate less.
     */
    private float[] computeGravityFromAccData(float[] accelerationData) {
        mFastGravity = lowPassFilter(mFastGravity, accelerationData, LOW_ALPHA);
        mSlowGravity = lowPassFilter(mSlowGravity, accelerationData, HIGH_ALPHA);
        if (computeTotalAcceleration(accelerationData) > ACCELERATION_THRESHOLD) {
            return mSlowGravity;
        } else {
            return mFastGravity;
        }
    }

    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public void unregisterListener() {
        // Unregisters only when something was registered; the provider removes this listener from
        // both sensors in one call.
        if (mGravitySensor != null || mAccelerometerSensor != null) {
            mBumpsSensorProvider.unRegisterSensorListener(this);
        }
    }
}
