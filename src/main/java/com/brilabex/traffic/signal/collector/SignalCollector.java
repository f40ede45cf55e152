package com.brilabex.traffic.signal.collector;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.brilabex.traffic.CollectorService;
import com.brilabex.traffic.signal.data.DataNetworkState;
import com.brilabex.traffic.signal.data.NetworkMeasurement;
import com.brilabex.traffic.signal.data.PhoneState;
import com.brilabex.traffic.signal.data.SignalInfoEntity;
import com.brilabex.traffic.utils.HandlerScheduler;
import com.brilabex.traffic.utils.MissingPermissionException;
import com.brilabex.traffic.utils.Utils;
import com.brilabex.traffic.utils.collector.Collector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Takes a snapshot of the cellular signal, the phone state and the data network at most once a
 * minute, whenever a location fix arrives through the passive provider (fixes that something
 * else on the device asked for). Mobile throughput measured between snapshots goes into the next
 * one.
 */
public class SignalCollector extends Collector {

    private static final long SNAPSHOT_INTERVAL_IN_MILLISECONDS = TimeUnit.MINUTES.toMillis(1);
    private static final float SNAPSHOT_DISTANCE_IN_METERS = 0;

    @SuppressWarnings("WeakerAccess")
    public SignalCollector(CollectorService service) {
        super(service);
    }

    public Observable<SignalInfoEntity> observeSignalData(final LocationManager locationManager,
                                                          final TelephonyManager telephonyManager,
                                                          final ConnectivityManager connectivityManager) {
        return Observable.defer(() -> {

            if (!mService.hasPermissionGranted(ACCESS_COARSE_LOCATION)) {
                mService.permissionNotGranted(ACCESS_COARSE_LOCATION);
                return Observable.error(new MissingPermissionException(ACCESS_COARSE_LOCATION));
            }

            // One looper thread per subscription; phone state and location callbacks arrive on it
            final HandlerThread thread = new HandlerThread("signal-thread");
            final HandlerScheduler handlerScheduler = HandlerScheduler.from(thread);

            return Observable.<SignalInfoEntity>create(emitter -> {
                final PhoneState phoneState = new PhoneState();
                final PhoneStateListener phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onServiceStateChanged(ServiceState serviceState) {
                        phoneState.setServiceState(serviceState.getState());
                    }

                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        phoneState.setSignalStrengths(signalStrength);
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                final List<NetworkMeasurement> measurements = new ArrayList<>();
                final Disposable throughputDisposable = hasMobileTrafficStats()
                        ? ThroughputCollector.observeThroughput(telephonyManager,
                                connectivityManager, locationManager)
                                .subscribe(measurement -> {
                                    synchronized (measurements) {
                                        measurements.add(measurement);
                                    }
                                }, Throwable::printStackTrace)
                        : Disposables.disposed();

                final LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (emitter.isDisposed() || Utils.Location.isMockLocation(location)) {
                            return;
                        }
                        final List<NetworkMeasurement> newMeasurements;
                        synchronized (measurements) {
                            newMeasurements = new ArrayList<>(measurements);
                            measurements.clear();
                        }
                        takeSnapshot(emitter, telephonyManager, connectivityManager, phoneState,
                                location, newMeasurements);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                };
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                        SNAPSHOT_INTERVAL_IN_MILLISECONDS, SNAPSHOT_DISTANCE_IN_METERS,
                        locationListener, Looper.myLooper());

                emitter.setDisposable(Disposables.fromAction(() -> {
                    locationManager.removeUpdates(locationListener);
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    throughputDisposable.dispose();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                }));
            }).subscribeOn(handlerScheduler);
        });
    }

    private void takeSnapshot(ObservableEmitter<SignalInfoEntity> emitter,
                              TelephonyManager telephonyManager,
                              ConnectivityManager connectivityManager, PhoneState phoneState,
                              Location location, List<NetworkMeasurement> measurements) {
        final SignalInfoEntity snapshot;
        try {
            final DataNetworkState networkState = new DataNetworkState(
                    mService.getContentResolver(), telephonyManager, connectivityManager, location,
                    mService.hasPermissionGranted(ACCESS_NETWORK_STATE))
                    .setPhoneState(phoneState);
            snapshot = new SignalInfoEntity(telephonyManager,
                    mService.hasPermissionGranted(READ_PHONE_STATE), getCountryCode(location),
                    location)
                    .setPhoneState(phoneState)
                    .setDataNetworkStateReading(Collections.singletonList(networkState))
                    .applyNetworkMeasurement(measurements);
        } catch (SecurityException e) {
            // a permission was taken away while collecting
            emitter.tryOnError(e);
            return;
        }
        emitter.onNext(snapshot);
    }

    /**
     * Throughput is measured only where the device counts mobile traffic.
     */
    private static boolean hasMobileTrafficStats() {
        return TrafficStats.getMobileRxBytes() != TrafficStats.UNSUPPORTED;
    }
}
