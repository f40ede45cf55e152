package com.brilabex.traffic.movement.collector;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brilabex.traffic.CollectorService;
import com.brilabex.traffic.movement.data.FcdEntity;
import com.brilabex.traffic.utils.HandlerScheduler;
import com.brilabex.traffic.utils.MissingPermissionException;
import com.brilabex.traffic.utils.Utils;
import com.brilabex.traffic.utils.collector.Collector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Streams GPS fixes continuously. A fix is emitted only after a steady run of closely spaced
 * updates has been seen.
 */
public class TrafficDataCollector extends Collector {

	private static final String TAG = "TrafficDataCollector";

	private static final long LOCATION_REQUEST_INTERVAL_IN_MILLISECONDS =
			TimeUnit.SECONDS.toMillis(5);
	private static final float LOCATION_REQUEST_INTERVAL_IN_METERS = 0;
	private static final float MIN_ACCEPTED_ACCURACY = 20;

	/**
	 * Two fixes count as continuous when they are less than 8 s apart. Updates are requested every
	 * 5 s, so one delayed update still fits.
	 */
	private static final long MAX_CONTINUOUS_LOCATION_INTERVAL_IN_NANOSECONDS =
			TimeUnit.SECONDS.toNanos(8);
	/**
	 * The stream opens after 10 continuous fixes in a row and closes after 10 isolated ones in a
	 * row.
	 */
	private static final int LOCATION_QUALITY_THRESHOLD = 10;

	private long mLatestLocationTime = 0;
	private int mContinuousLocationsCount = 0;
	private int mIsolatedLocationsCount = 0;


	@SuppressWarnings("WeakerAccess")
	public TrafficDataCollector(CollectorService service) {
		super(service);
	}

	public Observable<FcdEntity> observeTrafficData(final LocationManager locationManager,
													final Observable<Collection<String>>
															locationProviders) {
		return Observable.defer(() -> {

			if (!mService.hasPermissionGranted(ACCESS_FINE_LOCATION)) {
				mService.permissionNotGranted(ACCESS_FINE_LOCATION);
				return Observable.error(new MissingPermissionException(ACCESS_FINE_LOCATION));
			}

			// One looper thread per subscription. share() lets several subscribers use one set of
			// location requests.
			final HandlerThread thread = new HandlerThread("traffic-thread");
			final HandlerScheduler handlerScheduler = HandlerScheduler.from(thread);
			return
					Observable.<FcdEntity>create(emitter -> {
						final LocationListener listener = new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								TrafficDataCollector.this.onLocationChanged(emitter, location);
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

						// Each new provider list replaces the previous registrations: all updates
						// are removed first, then requested again for the new list.
						final Disposable providersDisposable =
								locationProviders
										.observeOn(handlerScheduler)
										.subscribe(providers -> {
											stopLocationUpdates(locationManager, listener);
											// Passes the scheduler thread's looper so callbacks
											// arrive on it. On the main looper, null is passed and
											// the calling thread is used.
											startLocationUpdates(locationManager, providers,
													Looper.myLooper() != Looper.getMainLooper() ?
														Looper.myLooper() : null, listener);
										}, throwable -> {
											stopLocationUpdates(locationManager, listener);
											emitter.onError(throwable);
										});

						// Disposing stops listening for provider changes before removing the
						// listener, so no new registration can follow the removal.
						emitter.setDisposable(Disposables.fromAction(() -> {
									providersDisposable.dispose();
									stopLocationUpdates(locationManager, listener);
								}));
					})
							.subscribeOn(handlerScheduler)
							.share();
		});
	}

	private void startLocationUpdates(LocationManager locationManager,
									  Collection<String> providers, Looper looper,
									  LocationListener listener) {
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider,
						LOCATION_REQUEST_INTERVAL_IN_MILLISECONDS,
						LOCATION_REQUEST_INTERVAL_IN_METERS,
						listener, looper);
			}
			catch (NullPointerException e) {
				Log.e(TAG, "LocationManager requestLocationUpdates() NullPointerException: " + e);
			}
		}
		if (looper == null) Log.w(TAG, "requesting location on calling thread");
	}

	private void stopLocationUpdates(LocationManager locationManager, LocationListener listener) {
		if (listener != null) {
			try {
				locationManager.removeUpdates(listener);
			}
			catch (NullPointerException e) {
				Log.e(TAG, "LocationManager removeUpdates() NullPointerException: " + e);
			}
		}
	}

	@SuppressLint("NewApi")
	protected void onLocationChanged(ObservableEmitter<FcdEntity> emitter, Location location) {
		// Only real, non-mock GPS fixes with an accuracy of 20 m or better reach the continuity
		// check. Updates from other providers are dropped even when they are registered.
		if (!Utils.Location.isMockLocation(location) && location.hasAccuracy() && !emitter.isDisposed()
				&& !(location.getAccuracy() > MIN_ACCEPTED_ACCURACY) &&
				!TextUtils.isEmpty(location.getProvider()) &&
				location.getProvider().equals(LocationManager.GPS_PROVIDER) &&
				isContinuousFlow(location)) {

			final FcdEntity fcdEntity = new FcdEntity(location, getCountryCode(location),
					isForeground());
			emitter.onNext(fcdEntity);
		}
	}

	/**
	 * Counts continuous versus isolated fixes and reports whether the stream is currently open.
	 * The counters are saturated at the threshold so they cannot overflow.
	 */
	private boolean isContinuousFlow(Location location) {
		//Location.getElapsedRealtimeNanos() needs API level 17; older versions use
		// SystemClock.elapsedRealtime() at the time of the update instead.
		final boolean newContinuousLocation;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The first fix ever (time 0) counts as continuous. The timestamp is updated for every
			// fix, continuous or not.
			newContinuousLocation = mLatestLocationTime == 0 || location.getElapsedRealtimeNanos() -
					mLatestLocationTime < MAX_CONTINUOUS_LOCATION_INTERVAL_IN_NANOSECONDS;
			mLatestLocationTime = location.getElapsedRealtimeNanos();
		}
		else {
			final long newTime = SystemClock.elapsedRealtime();
			newContinuousLocation = mLatestLocationTime == 0 || newTime -
					mLatestLocationTime <
					TimeUnit.NANOSECONDS.toMillis(MAX_CONTINUOUS_LOCATION_INTERVAL_IN_NANOSECONDS);
			mLatestLocationTime = newTime;
		}

		//debounce previous continuous/isolated locations without burst updates
		if (newContinuousLocation) {
			// For example, after 10 gaps under 8 s the count reaches 10 and fixes are emitted.
			if (mContinuousLocationsCount < LOCATION_QUALITY_THRESHOLD) {
				mContinuousLocationsCount++;
			}
			mIsolatedLocationsCount = 0;
		}
		else {
			if (mIsolatedLocationsCount < LOCATION_QUALITY_THRESHOLD) {
				mIsolatedLocationsCount++;
			}
			// Once the stream is open, single isolated fixes do not close it. The continuous count
			// resets only after 10 isolated fixes in a row, or while the stream is still unopened.
			if (mIsolatedLocationsCount >= LOCATION_QUALITY_THRESHOLD ||
					mContinuousLocationsCount < LOCATION_QUALITY_THRESHOLD) {

				mContinuousLocationsCount = 0;
			}
		}
		// The stream stays open while the continuous count is at the threshold; any reset means 10
		// more continuous fixes are needed.
		return mContinuousLocationsCount >= LOCATION_QUALITY_THRESHOLD;
	}
}
