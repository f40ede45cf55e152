package com.brilabex.traffic.signal.collector;

import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.brilabex.traffic.signal.data.NetworkMeasurement;
import com.brilabex.traffic.utils.Utils;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class ThroughputCollector {

    //region constants
    /**
     * Interval for the next measurement while mobile data is active and no throughput value was emitted yet.
     */
    private static final long THROUGHPUT_MEASUREMENT_INTERVAL_IN_MILLISECONDS = 100;  //  1/10 sec.

    /**
     * Time interval to check back when mobile data is not active or after a throughput value was emitted.
     */
    private static final long THROUGHPUT_IDLE_INTERVAL_IN_MILLISECONDS = TimeUnit.MINUTES.toMillis(1);
    //endregion

    //region Fields
    private volatile boolean mStopTpMeasurements;
    //endregion

    //region Publics
    static Observable<NetworkMeasurement> observeThroughput(TelephonyManager telephonyManager, ConnectivityManager connectivityManager, LocationManager locationManager) {
        return Observable.create((ObservableEmitter<NetworkMeasurement> emitter) -> {
            ThroughputCollector instance = new ThroughputCollector();
            // Disposing the subscription only sets the stop flag; the loop ends after its current
            // sleep and then completes the emitter.
            emitter.setDisposable(Disposables.fromAction(instance::stopTpMeasurements));
            // This call blocks for the life of the subscription, which is why the source runs on
            // its own new thread.
            instance.startTpMeasurements(emitter, telephonyManager, connectivityManager, locationManager);
        }).subscribeOn(Schedulers.newThread());
    }
    //endregion

    //region Constructor
    private ThroughputCollector() {
    }
    //endregion

    //region Privates

    /**
     * Sets cancellation flag for running measurements.
     */
    private void stopTpMeasurements() {
        mStopTpMeasurements = true;
    }

    /**
     * Measures mobile bytes received and sent in a loop and emits the throughput in kbit/s until stopped.
     * A value is only calculated when the network type stayed the same between two consecutive runs.
     */
    private void startTpMeasurements(Emitter<NetworkMeasurement> emitter, TelephonyManager telephonyManager, ConnectivityManager connectivityManager, LocationManager locationManager) {
        mStopTpMeasurements = false;

        //throughput measurement helpers
        long lastByteTx = 0, lastByteRx = 0;
        long lastTpTime = 0;
        int prevNetworkType = 0;

        // The volatile flag is set from the disposal action on another thread; the loop sees it at
        // most one sleep period later, up to a minute.
        while (!mStopTpMeasurements) {
            final int nt = telephonyManager.getNetworkType();
            final long period;

            long now = SystemClock.elapsedRealtime();
            long byteTx = TrafficStats.getMobileTxBytes();
            long byteRx = TrafficStats.getMobileRxBytes();

            if (Utils.Network.isMobileDataActive(connectivityManager)) {

                // A network type of 0 marks a pass with no usable previous sample, so only the
                // counters and time are stored for the next pass.
                if (prevNetworkType == 0) {  //skip first run because delta time is needed
                    period = THROUGHPUT_MEASUREMENT_INTERVAL_IN_MILLISECONDS;
                    prevNetworkType = nt;
                } else if (prevNetworkType != nt) {  //skip round if network type changed
                    period = THROUGHPUT_MEASUREMENT_INTERVAL_IN_MILLISECONDS;
                    prevNetworkType = nt;
                } else {
                    // Bytes divided by milliseconds gives kB/s, and times 8 gives kbit/s; e.g.
                    // 12500 bytes over 100 ms is 125 per ms, times 8 = 1000 kbit/s. The deltas
                    // come from the previous pass, whose interval may be a full minute when mobile
                    // data was inactive.
                    float tpUp = (8 * ((byteTx - lastByteTx) / ((float) (now - lastTpTime))));  //kbps instead kB/sec,  now minus lastTpTime is ideally 100 [ms]
                    float tpDown = (8 * ((byteRx - lastByteRx) / ((float) (now - lastTpTime)))); //kbps instead kB/sec,  now minus lastTpTime is ideally 100 [ms]

                    //validate up & down throughput for the current network type
                    tpUp = Utils.Network.getValidatedThroughputUp(nt, tpUp);
                    tpDown = Utils.Network.getValidatedThroughputDown(nt, tpDown);

                    // Only a pass where at least one direction survives validation is emitted;
                    // otherwise sampling continues every 100 ms.
                    if (tpUp > 0 || tpDown > 0) {
                        Location location = locationManager.getLastKnownLocation("passive");  //passive provider does not start GPS, it only reads the last known location
                        emitter.onNext(new NetworkMeasurement(tpDown, tpUp, location, nt));
                        period = THROUGHPUT_IDLE_INTERVAL_IN_MILLISECONDS;  //We got at least one throughput value, so we will wait longer time to avoid redundancy values
                        //reset so the next run is treated as a first run again
                        prevNetworkType = 0;
                    } else {
                        period = THROUGHPUT_MEASUREMENT_INTERVAL_IN_MILLISECONDS;
                        prevNetworkType = nt;
                    }
                }

            } else {
                period = THROUGHPUT_IDLE_INTERVAL_IN_MILLISECONDS; //No mobile network, so check later
            }

            //update for next run
            lastByteTx = byteTx;
            lastByteRx = byteRx;
            lastTpTime = now;

            //all exit conditions are already checked, so fast exit from loop is no needed
            SystemClock.sleep(period);
        }

        // Completion is reached only after the stop flag is set, which happens through disposal.
        emitter.onComplete();
    }
    //endregion

}
