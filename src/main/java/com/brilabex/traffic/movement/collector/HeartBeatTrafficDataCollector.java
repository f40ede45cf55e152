package com.brilabex.traffic.movement.collector;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brilabex.traffic.CollectorService;
import com.brilabex.traffic.movement.data.FcdEntity;
import com.brilabex.traffic.utils.HandlerScheduler;
import com.brilabex.traffic.utils.MissingPermissionException;
import com.brilabex.traffic.utils.Utils;
import com.brilabex.traffic.utils.collector.Collector;

import io.reactivex.Single;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 * Produces one location fix per subscription. It uses a recent cached GPS fix when one exists,
 * otherwise asks the network provider and falls back to GPS.
 */
public class HeartBeatTrafficDataCollector extends Collector {

	/**
	 * A cached GPS fix older than this (10 minutes) is ignored and a fresh update is requested
	 * instead.
	 */
	private static final long LOCATION_LAST_KNOWN_POSITION_TIME_TRESHOLD =
			TimeUnit.MINUTES.toNanos(10);
	/**
	 * Network fixes with an accuracy radius above 50 m are rejected; other providers have no
	 * accuracy limit here.
	 */
	protected static final float MIN_ACCEPTED_NETWORK_ACCURACY = 50;

	@SuppressWarnings("WeakerAccess")
	public HeartBeatTrafficDataCollector(CollectorService service) {
		super(service);
	}

	public Single<FcdEntity> observeHeartbeatData(final LocationManager locationManager,
												  final boolean hasGps) {
		// Deferred so the permission check and the thread creation happen again on every
		// subscription, not once at assembly.
		return Single.defer(() -> {

			// Without fine location, the service is notified and the Single fails at once, before
			// any thread is created.
			if (!mService.hasPermissionGranted(ACCESS_FINE_LOCATION)) {
				mService.permissionNotGranted(ACCESS_FINE_LOCATION);
				return Single.error(new MissingPermissionException(ACCESS_FINE_LOCATION));
			}

			// Each subscription gets its own looper thread. It is quit on disposal, so it is never
			// reused.
			final HandlerThread thread = new HandlerThread("heartbeat-thread");
			final HandlerScheduler handlerScheduler = HandlerScheduler.from(thread);

			return Single.<FcdEntity>create(emitter -> {
				// Runs on success, error or dispose alike, so listener removal and thread shutdown
				// are tied to the Single's lifetime.
				final LocationListener[] listener = new LocationListener[1];
				emitter.setDisposable(Disposables.fromAction(() -> {
					stopLocationUpdates(locationManager, listener[0]);
					quitThread(thread);
				}));

				//try to get last known location to instantly return data
				final Location lastKnownLocation =
						locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// Only the GPS provider's cached fix is checked. The network provider's cached fix
				// is never used.
				if (isLastKnownLocationValid(lastKnownLocation)
						&& !emitter.isDisposed()) {
					final FcdEntity fcdEntity = new FcdEntity(lastKnownLocation,
							getCountryCode(lastKnownLocation), false);
					emitter.onSuccess(fcdEntity);
				}
				else {
					// The listener is shared by the network request and the GPS retry, so the
					// disposer removes whichever request is pending.
					listener[0] = new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							final boolean isLocationValid = isLocationValid(location);
							if (isLocationValid) {
								final FcdEntity fcdEntity = new FcdEntity(location,
										getCountryCode(location), false);
								emitter.onSuccess(fcdEntity);
							}
							else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())
									&& hasGps) {
								// A rejected network fix, such as one less accurate than 50 m,
								// leads to exactly one GPS request when the device has GPS. A
								// rejected GPS fix then ends in the error branch.
								locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
										this, null);
							}
							else  {
								emitter.onError(new UnsuccessfulLocationException());
							}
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

					//request update
					locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
							listener[0], null);
				}
			})
					.subscribeOn(handlerScheduler);
		});
	}

	private void quitThread(HandlerThread thread) {
		// quitSafely (API 18+) lets already-due messages run before the looper stops. Older
		// versions drop pending messages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			thread.quitSafely();
		}
		else {
			thread.quit();
		}
	}

	/**
	 * The age is measured on the monotonic elapsed clock where available (API 17+), so wall-clock
	 * changes do not affect it. Older versions compare wall-clock milliseconds.
	 */
	private boolean isLastKnownLocationValid(Location location) {
		return location != null &&
				location.hasAccuracy() &&
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos() <=
						LOCATION_LAST_KNOWN_POSITION_TIME_TRESHOLD
				:
				System.currentTimeMillis() - location.getTime() <=
						TimeUnit.NANOSECONDS.toMillis(LOCATION_LAST_KNOWN_POSITION_TIME_TRESHOLD));
	}

	private void stopLocationUpdates(LocationManager locationManager, LocationListener listener) {
		if (listener != null) locationManager.removeUpdates(listener);
	}

	/**
	 * A fix is rejected if it is null, mock, has no accuracy or has an empty provider. A network
	 * fix is also rejected when its accuracy is worse than 50 m.
	 */
	private boolean isLocationValid(Location location) {
		return location != null && !Utils.Location.isMockLocation(location) && location.hasAccuracy() &&
				!TextUtils.isEmpty(location.getProvider()) &&
				!(LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) &&
						location.getAccuracy() > MIN_ACCEPTED_NETWORK_ACCURACY);
	}

	public static class UnsuccessfulLocationException extends Exception{}
}
