/*
 * Wires the bump-detection pipeline together for the service and relays labeling messages between
 * the service and the analyzer. The constructor first writes the global coefficients into
 * BumpsDetectorConfig. It then builds the sensor manager, the file persister, the AccAnalyzer and,
 * last, the BumpsSensorProcessor, whose construction registers the sensor listeners, so readings
 * start flowing only once the analyzer exists. The AccAnalyzer is given this object as its
 * BumpsDetectorInterface, through which saveBump appends encoded bumps to the cache file and
 * openDialog asks the service for a user label. The label comes back through labelData, which
 * clears the single pending-dialog flag that openDialog sets.
 */
package com.brilabex.aura.bumps;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.File;

/**
 * This class detects bumps and saves them in a local file
 */
public class BumpsDetector implements BumpsDetectorInterface {

    private final long HOUR_INTERVAL = 3600; //in seconds
    private final long HALF_HOUR_INTERVAL = 1800; //in seconds
    /**
     * Byte cap handed to FilePersister: a bump is appended only while the current file length plus
     * its encoded size stays below 5,000,000 bytes, and later bumps are discarded.
     */
    private final int MAX_BUMPS_SIZE = 5000000;
    private final String FILE_NAME = "bumps";

    /**
     * True from the moment openDialog sends a request until labelData runs; while it is set,
     * openDialog sends nothing and returns false, so at most one labeling request is outstanding.
     */
    private boolean mWaitingForResponse = false;

    private Context mServiceContext;
    private AccAnalyzer mAccAnalyzer;
    private FilePersister mFilePersister;
    private GoogleApiLocationManager mGoogleApiLocationManager;
    private BumpsLocator mBumpsLocator;
    private BumpsSensorManager mBumpsSensorManager;
    private BumpsSensorProcessor mBumpsSensorProcessor;
    private final BumpsServiceInterface mBumpsServiceInterface;

    public BumpsDetector(BumpsServiceInterface bumpsServiceInterface, GoogleApiLocationManager googleApiLocationManager, Looper looper, BumpsLocator bl) {
        CrashlyticsHelper.logInfo("BUMPS_DETECTOR", "BumpsDetector constructor");
        // Runs before anything else so the static BumpsDetectorConfig values are in place before
        // the analyzer is created; each construction rewrites the same process-wide values.
        setAlgorithmCoefficients(1.6f, 0.005f, 1.2f, 2, 2, 10, 0.9f, 0.1f);

        mBumpsServiceInterface = bumpsServiceInterface;

        mServiceContext = mBumpsServiceInterface.getContext();
        mGoogleApiLocationManager = googleApiLocationManager;
        mBumpsLocator = bl;
        mBumpsSensorManager = createBumpsSensorManager(looper);
        mFilePersister = createFilePersister();

        // The bundle names the cache subdirectory and file that createFilePersister also uses, and
        // goes to schedulePeriodicTask with a one-hour period and a half-hour flex.
        final Bundle extras = createBundle();
        extras.putString("DIR_NAME", "acc_data");
        extras.putString("FILE_NAME", FILE_NAME);
        schedulePeriodicTask(HOUR_INTERVAL, HALF_HOUR_INTERVAL, extras);

        // Order matters: createAccAnalyzer reads mBumpsSensorManager and mBumpsLocator, and
        // createBumpsSensorProcessor reads mAccAnalyzer, so those fields must be set before each
        // factory runs.
        mAccAnalyzer = createAccAnalyzer();
        mBumpsSensorProcessor = createBumpsSensorProcessor();
    }

    /**
     * The factories are overridable so a subclass can substitute its own collaborators; they run
     * inside the constructor, so an override sees only the fields assigned before its call.
     */
    protected BumpsSensorManager createBumpsSensorManager(Looper looper) {
        final SensorManager sensorManager = (SensorManager) mServiceContext.getSystemService(Context.SENSOR_SERVICE);
        return new BumpsSensorManager(sensorManager, looper);
    }

    protected FilePersister createFilePersister() {
        return new FilePersister(new File(mServiceContext.getCacheDir(), "acc_data"), FILE_NAME, MAX_BUMPS_SIZE);
    }

    Bundle createBundle() {
        return new Bundle();
    }

    AccAnalyzer createAccAnalyzer() {
        return new AccAnalyzer(mBumpsLocator, this, new RoadQualityStack(), mBumpsSensorManager.hasGravitySensor());
    }

    BumpsSensorProcessor createBumpsSensorProcessor() {
        return new BumpsSensorProcessor(mBumpsSensorManager, mAccAnalyzer);
    }

    /**
     * Unregisters sensors first so no reading reaches the analyzer while saveAllBumps flushes what
     * it holds, then disconnects location updates. Call this once, because the processor reference
     * is nulled at the end.
     */
    public void onDestroy() {
        CrashlyticsHelper.logInfo("BUMPS_DETECTOR", "BumpsDetector onDestroy");
        mBumpsSensorProcessor.unregisterListener();
        if (mAccAnalyzer != null) {
            mAccAnalyzer.saveAllBumps();
        }
        mGoogleApiLocationManager.disconnect();
        mBumpsSensorProcessor = null;
        mAccAnalyzer = null;
        mBumpsLocator = null;
    }

    /**
     * Encodes the bump with toByteArray and hands it to FilePersister, which appends it or drops
     * it when the size cap would be reached; nothing is reported back.
     */
    public void saveBump(Bump bump) {
        mFilePersister.saveDataToFile(bump.toByteArray());
    }

    /**
     * Sends message action 1 carrying the bump's timestamp and ID under the same keys the
     * service's handler reads when the label comes back. A second call before labelData returns
     * false without sending.
     */
    public boolean openDialog(long timestamp, int bumpID) {
        final Bundle messageBundle = createBundle();
        if (!mWaitingForResponse) {
            mWaitingForResponse = true;
            messageBundle.clear();
            messageBundle.putLong("BUMP TIMESTAMP", timestamp);
            messageBundle.putInt("BUMP ID", bumpID);
            mBumpsServiceInterface.sendMessage(messageBundle, 1);
            return true;
        }
        return false;
    }

    /**
     * Writes into BumpsDetectorConfig in argument order; the constructor passes range 1.6,
     * velocity 0.005, threshold 1.2, bump 2, time range 2, max bumps per minute 10, average
     * priority 0.9 and new priority 0.1.
     */
    static void setAlgorithmCoefficients(float range, float velocity, float threshold, int bump, int timeRange, int maxBumps, float avgPriority, float newPriority) {
        BumpsDetectorConfig.setRangeCoefficient(range);
        BumpsDetectorConfig.setVelocityCoefficient(velocity);
        BumpsDetectorConfig.setMinThreshold(threshold);
        BumpsDetectorConfig.setBumpCoefficient(bump);
        BumpsDetectorConfig.setTimeRangeCoefficient(timeRange);
        BumpsDetectorConfig.setMaxBumpsPerMinute(maxBumps);
        BumpsDetectorConfig.setStackAvgPriority(avgPriority);
        BumpsDetectorConfig.setStackNewPriority(newPriority);
    }

    /**
     * Called by the service when the labeling reply arrives. The flag is cleared even after
     * onDestroy has nulled the analyzer, in which case the label is dropped.
     */
    void labelData(int bumpLabel, int bumpID, long bumpTimestamp, long labelTimestamp) {
        mWaitingForResponse = false;
        if (mAccAnalyzer != null) mAccAnalyzer.setBumpLabel(bumpLabel, bumpID, bumpTimestamp, labelTimestamp);
    }

    private void schedulePeriodicTask(long period, long flex, Bundle bundle) {
        // intentionally left empty
    }
}
