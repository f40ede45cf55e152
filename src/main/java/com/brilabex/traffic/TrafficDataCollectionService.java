package com.brilabex.traffic;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.brilabex.identification.DeviceIdentification;
import com.brilabex.traffic.movement.collector.TrafficDataCollector;
import com.brilabex.traffic.movement.data.FcdEntity;
import com.brilabex.traffic.movement.sender.TrafficDataSender;
import com.brilabex.traffic.signal.collector.SignalCollector;
import com.brilabex.traffic.signal.data.SignalInfoEntity;
import com.brilabex.traffic.signal.sender.SignalSender;
import com.brilabex.traffic.utils.MissingPermissionException;
import com.brilabex.traffic.utils.Utils;
import com.brilabex.traffic.utils.permission.PermissionCheckService;
import com.brilabex.traffic.utils.sender.Sender;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Service that collects traffic data and sends it to backend server.
 */
public class TrafficDataCollectionService extends Service implements CollectorService {

	/**
	 * Log tag used for API-level messages.
	 */
	private static final String TAG = "TrafficDCService";

	private static final long FIVE_MINUTES_IN_SEC = TimeUnit.MINUTES.toSeconds(5);
	private static final long ONE_MINUTE_IN_SEC = TimeUnit.MINUTES.toSeconds(1);

	public static final String COLLECTOR_SIGNAL = "collector_type_signal";
	public static final String COLLECTOR_TRAFFIC = "collector_type_traffic";
	public static final int NOTIFICATION_ID = 4343;
	public static final String ACTION_STOP_FOREGROUND = "stop_foreground";
	public static final int STOP_ACTION_REQUEST_CODE = 102;

    /**
     * Key identifies which collectors to start. Its value is either a string array or a single
     * string of collector types ({@link #COLLECTOR_TRAFFIC}, {@link #COLLECTOR_SIGNAL}).
     * Without this key the traffic collector is started.
     */
    public static final String KEY_START_COLLECTOR = "collector_start";


	private LocationManager mLocationManager;

	/**
	 * Binder interface for clients; callbacks registered here receive names of permissions that
	 * were not granted.
	 */
	private final ITrafficDataService.Stub mBinder = new ITrafficDataService.Stub() {
		@Override
		public int getPid() throws RemoteException {
			return android.os.Process.myPid();
		}

		@Override
		public boolean isForeground() throws RemoteException {
			return mForeground;
		}

		@Override
		public void startForeground(INotificationConfiguration conf) throws RemoteException {
			TrafficDataCollectionService.this.startForeground(conf);
		}

		@Override
		public void stopForeground() {
			TrafficDataCollectionService.this.stopForeground();
		}
		@Override
		public int registerServiceCallback(ITrafficDataServiceCallback cb)
				throws RemoteException {
			// The callback hash code doubles as its ID, so two callbacks with equal hashes
			// overwrite each other's subscription in mSubscribers.
			int hashCode = cb.hashCode();
			// BehaviorSubject replays the last missing permission to each new subscriber right
			// away.
			mSubscribers.put(hashCode, mMissingPermissions.subscribe(cb::onPermissionNotGranted, Throwable::printStackTrace));
			return hashCode;
		}

		@Override
		public void unregisterServiceCallback(int callbackID) throws RemoteException {
			Disposable subscriber = mSubscribers.get(callbackID);
			if (subscriber != null) {
				mSubscribers.remove(callbackID);
				subscriber.dispose();
			}
		}
	};

	private final SparseArray<Disposable> mSubscribers = new SparseArray<>();
	/**
	 * Completed in onDestroy, which ends every callback subscription.
	 */
	private final Subject<String> mMissingPermissions = BehaviorSubject.create();

	/**
	 * Set only once the traffic collector subscribes; until then foreground start and stop are
	 * ignored.
	 */
	private ObservableEmitter<Collection<String>> mLocationProviders;
	private Utils.Geometry mGeometry; // geometry for country code lookup

    private boolean mForeground = false; // true if pushed to foreground

	private final Map<String, Sender> mSenders = new ConcurrentHashMap<>();

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		mLocationManager = (LocationManager) newBase.getSystemService(LOCATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clears the map without disposing the subscriptions, so those callbacks stay subscribed.
		// Returning true asks for onRebind on the next bind.
		mSubscribers.clear();
		return true;
	}

    @Override
    public boolean isForeground() {
        return mForeground;
    }

	private void startForeground(INotificationConfiguration conf) throws RemoteException {
		// return if is service not configured
		if (mLocationProviders == null || mLocationProviders.isDisposed()) {
			return;
		}

		mForeground = true;
		Notification notification = buildNotification(conf);
		startForeground(NOTIFICATION_ID, notification);

		// enable location available in our location manager
		Set<String> providers = new HashSet<>(2);
		providers.add(LocationManager.GPS_PROVIDER);
		providers.add(LocationManager.NETWORK_PROVIDER);
		// Foreground mode switches the collector from the passive provider to GPS and network.
		mLocationProviders.onNext(providers);
    }

    private void stopForeground() {
		// return if is service not configured
		if (mLocationProviders == null || mLocationProviders.isDisposed()) {
			return;
		}

		mForeground = false;

		// disable location available in location manager
		mLocationProviders.onNext(Collections.singleton(LocationManager.PASSIVE_PROVIDER));

        stopForeground(true);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!Utils.Api.isSatisfied()) {
			Log.d(TAG, "API " + Build.VERSION.SDK_INT + " isn't sufficient");
			stopSelfResult(startId);
			return START_NOT_STICKY;
		}

		String[] intentContent;

		// With no intent (a sticky restart) or no key, traffic collection starts by default.
		if (intent != null && intent.hasExtra(KEY_START_COLLECTOR)) {
			intentContent = intent.getStringArrayExtra(KEY_START_COLLECTOR);
			// A single string put under the key makes getStringArrayExtra return null, so the key
			// is read again as a string; it can still yield a null element.
			if (intentContent == null) {
				// fallback to string (cause bundle handling)
				intentContent = new String[] { intent.getStringExtra(KEY_START_COLLECTOR) };
			}
		} else {
			// in service there's always traffic data started when service is started
			intentContent = new String[] { COLLECTOR_TRAFFIC };
		}

		// starting collector based on static key definitions
		for (String s : intentContent) {
			startCollecting(s);
		}

        // The notification stop action also starts collectors first, which does nothing for ones
        // already subscribed.
        if (intent != null && ACTION_STOP_FOREGROUND.equals(intent.getAction())) {
            stopForeground();
        }

        return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (!Utils.Api.isSatisfied()) {
			Log.d(TAG, "API " + Build.VERSION.SDK_INT + " isn't sufficient");
			return;
		}

		// prepare geometry
		Utils.Geometry.obtainAsync(getAssets(), 4326, new Utils.Geometry.OnGeometryReadyListener() {
			@Override
			public void onGeometryReady(Utils.Geometry geometry) {
				mGeometry = geometry;
			}

			@Override
			public void onGeometryFailed() {
			}
		});
    }

	private void startCollecting(final String collectorType) {
		Sender sender = mSenders.get(collectorType);
		// Skips a collector type that is already running, so repeated start commands do not
		// duplicate it.
		if (sender != null && sender.isSubscribed()) return;

        DeviceIdentification.observeDeviceData(this).subscribe(deviceData -> {
            Sender s = null;
			switch (collectorType) {
				case COLLECTOR_TRAFFIC:
					// The emitter is captured when the collector subscribes; it then drives which
					// location providers are used.
					Observable<Collection<String>> observable = Observable.create(emitter -> {
						mLocationProviders = emitter;
						// define initial state
						mLocationProviders.onNext(Collections.singleton(LocationManager.PASSIVE_PROVIDER));
					});
					TrafficDataCollector trafficDataCollector = new TrafficDataCollector(this);
					Observable<FcdEntity> fcdObservable = trafficDataCollector.observeTrafficData(mLocationManager, observable)
							.retryWhen(throwableObservable -> throwableObservable.flatMap(throwable -> {
								if (throwable instanceof MissingPermissionException) {
									return Observable.error(throwable);
								} else {
									return Observable.just(throwable);
								}
							}));
					s = TrafficDataSender.subscribeTo(fcdObservable, this, deviceData);
						break;
				case COLLECTOR_SIGNAL:
					SignalCollector signalCollector = new SignalCollector(this);
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					Observable<SignalInfoEntity> signalObservable = signalCollector.observeSignalData(mLocationManager, telephonyManager, connectivityManager);
					s = SignalSender.subscribeTo(signalObservable, this, deviceData);
					break;
				default:
					// An unknown type stores a null sender, and ConcurrentHashMap.put then throws
					// NullPointerException.
					break;
			}

            // Disposes the earlier sender of the same type so only one per type stays subscribed.
            Sender prevSender = mSenders.put(collectorType, s);
            if (prevSender != null) {
                prevSender.dispose();
            }
        }, throwable -> stopSelf());
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (Sender sender : mSenders.values()) {
			sender.dispose();
		}
		mMissingPermissions.onComplete();
	}

	@Override
	public boolean hasPermissionGranted(String permission) {
		return Utils.Permissions.isPermissionGranted(this, permission);
	}

	@Override
	public void permissionNotGranted(String permission) {
		// Notifies bound callbacks before scheduling a later permission re-check.
		mMissingPermissions.onNext(permission);
		switch (permission) {
			case Manifest.permission.ACCESS_FINE_LOCATION:
				if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
					GcmNetworkManager.getInstance(this).schedule(new OneoffTask.Builder()
							.setService(PermissionCheckService.class)
							.setExecutionWindow(ONE_MINUTE_IN_SEC, FIVE_MINUTES_IN_SEC)
							.setTag("fine_permission_permission_task")
							.setPersisted(false)
							.setUpdateCurrent(true)
							.build());
				}
				break;

			case Manifest.permission.ACCESS_COARSE_LOCATION:
				if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
					GcmNetworkManager.getInstance(this).schedule(new OneoffTask.Builder()
							.setService(PermissionCheckService.class)
							.setExecutionWindow(ONE_MINUTE_IN_SEC, FIVE_MINUTES_IN_SEC)
							.setTag("coarse_permission_permission_task")
							.setPersisted(false)
							.setUpdateCurrent(true)
							.build());
				}
				break;

			default:
				break;
		}
	}

	private Notification buildNotification (INotificationConfiguration conf) throws RemoteException {
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

		String title = getString(R.string.service_foreground_title);
		String text = getString(R.string.service_foreground_content_text);
		PendingIntent pendingIntent = null;
		Bitmap largeIcon = null;
        String actionTitle = getString(R.string.service_stop_foreground);

        if (conf != null) {
            title = getStringSafe(conf.getNotificationTitle(), title);

            text = getStringSafe(conf.getNotificationContent(), text);

            pendingIntent = conf.getPendingIntent();
            largeIcon = conf.getNotificationLargeIcon();

			String confActionTitle = conf.getActionTitle();

			if (!TextUtils.isEmpty(confActionTitle)) {
            	actionTitle = confActionTitle;
			}
        }

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        Intent closeInd = new Intent(ACTION_STOP_FOREGROUND);
        closeInd.setClass(this, TrafficDataCollectionService.class);
        // Fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent for the stop
        // action.
        PendingIntent closePendingIntent = PendingIntent.getService(this, STOP_ACTION_REQUEST_CODE, closeInd, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.addAction(0, actionTitle, closePendingIntent);

		if (largeIcon != null) {
			notificationBuilder.setLargeIcon(largeIcon);
		}

        return notificationBuilder
				.setSmallIcon(R.drawable.ic_stat_location)
                .setContentTitle(title)
                .setContentText(text)
                .build();
	}

	/**
	 * Falls back when the value is null or empty.
	 */
	private String getStringSafe(String possiblyEmpty, String substitute) {
		return TextUtils.isEmpty(possiblyEmpty) ? substitute : possiblyEmpty;
	}

	/**
	 * Approximate country code of the location, looked up in the loaded geometry first and
	 * via geocoder if that gives none.
	 * @param location Raw location
	 * @return Approximate country code
	 */
	@Override
	public String getCountryCode(Location location) {
		String countryCode = Utils.Location.getCountryCode(mGeometry, location);
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = Utils.Location.getCountryCodeUsingGeocoder(this, location);
		}
		return countryCode;
	}
}
