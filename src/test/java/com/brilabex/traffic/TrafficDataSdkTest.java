package com.brilabex.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.brilabex.traffic.signal.data.SignalInfoEntity;
import com.brilabex.traffic.signal.database.SignalDbHelper;
import com.brilabex.traffic.signal.sender.SignalSender;
import com.brilabex.traffic.utils.job.JobCleanCache;
import com.brilabex.traffic.utils.sender.EventHubSettings;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import testserver.EventHubServer;

/**
 * The traffic-data SDK as the app runs it: initialised at the start, its collection service
 * posting to a local event hub.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDataSdkTest {

    private static final String KEY_NAME = "send";
    private static final String KEY = "hub-key";

    private Application mApp;
    private EventHubServer mHub;
    private ShadowLocationManager mLocations;
    private ServiceController<TrafficDataCollectionService> mService;
    private int mFixes;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mHub = EventHubServer.start(KEY_NAME, KEY);
        pointSettingsAtHub(KEY);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        mLocations = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        TrafficDataSDK.stop();
        if (mService != null) {
            mService.destroy();
        }
        mHub.close();
    }

    @Test
    public void backgroundModePostsFcdRecordsAndSignalSnapshots() throws Exception {
        goOnline();
        assertEquals(TrafficDataSDK.RunningMode.ALWAYS, TrafficDataSDK.initialize(mApp));
        startService();
        awaitRequests(LocationManager.PASSIVE_PROVIDER, 2);

        driveGps(22);

        JSONArray records = new JSONArray(mHub.awaitMessages("fcd", 1).get(0).text());
        assertEquals(12, records.length());
        // the 10th continuous fix opens the stream
        assertEquals(1_600_000_045_000L, records.getJSONObject(0).getLong("time"));
        assertFalse(records.getJSONObject(0).getBoolean("foreground"));
        JSONObject snapshot = new JSONObject(mHub.awaitMessages("signal", 1).get(0).text());
        assertEquals(48.1, snapshot.getJSONObject("mLocation").getDouble("latitude"), 1e-9);
        assertTrue(mLocations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void foregroundModeCollectsFromGpsWhileItsActivityRuns() throws Exception {
        goOnline();
        TrafficDataSDK.initialize(mApp);
        startService();
        awaitRequests(LocationManager.PASSIVE_PROVIDER, 2);
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, TrafficDataCollectionService.class),
                mService.get().onBind(new Intent(mApp, TrafficDataCollectionService.class)));
        assertTrue(TrafficDataSDK.setForegroundModeForActivity(Activity.class));

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mService.get().isForeground());
        assertEquals("Collecting traffic data", shadowOf(mService.get())
                .getLastForegroundNotification().extras.getString("android.title"));
        awaitRequests(LocationManager.GPS_PROVIDER, 1);
        driveGps(21);
        JSONArray records = new JSONArray(mHub.awaitMessages("fcd", 1).get(0).text());
        assertTrue(records.getJSONObject(0).getBoolean("foreground"));

        activity.pause();
        assertFalse(mService.get().isForeground());
        assertEquals(TrafficDataCollectionService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void signalsCachedOfflineAreSentByTheDailyCacheJob() throws Exception {
        TrafficDataSDK.initialize(mApp);
        startService();
        awaitRequests(LocationManager.PASSIVE_PROVIDER, 2);
        // the cache is empty; opened here first, so the sender's thread never creates it meanwhile
        assertEquals(0, cachedRows());
        driveGps(1);
        await(() -> cachedRows() == 1);
        assertTrue(mHub.getMessages("signal").isEmpty());

        goOnline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));

        JSONObject snapshot = new JSONObject(mHub.awaitMessages("signal", 1).get(0).text());
        assertEquals(48.1, snapshot.getJSONObject("mLocation").getDouble("latitude"), 1e-9);
        await(() -> cachedRows() == 0);
    }

    @Test
    public void cacheCleaningDropsSignalsOlderThanAWeek() throws Exception {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(mApp));
        dispatcher.schedule(JobCleanCache.createJob(dispatcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7).minusMinutes(1));
        long now = TimeUnit.MILLISECONDS.toSeconds(ShadowSystem.currentTimeMillis());
        SignalDbHelper db = new SignalDbHelper(mApp);
        db.insert("{}", now - TimeUnit.DAYS.toSeconds(8));
        db.insert("{}", now - TimeUnit.DAYS.toSeconds(6));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertEquals(1, cachedRows());
        assertEquals(now - TimeUnit.DAYS.toSeconds(6), DatabaseUtils.longForQuery(
                db.getReadableDatabase(), "SELECT timestamp FROM signal", null));
    }

    @Test
    @Config(shadows = ShadowGoogleApiAvailability.class,
            instrumentedPackages = "com.google.android.gms.common")
    public void missingLocationPermissionIsCheckedAgainUntilGranted() throws Exception {
        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrafficDataSDK.initialize(mApp);
        startService();
        List<String> missing = new ArrayList<>();
        ITrafficDataService.Stub.asInterface(mService.get().onBind(null)).registerServiceCallback(
                new ITrafficDataServiceCallback.Stub() {
                    @Override
                    public void onPermissionNotGranted(String permission) {
                        missing.add(permission);
                    }
                });
        await(() -> missing.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(mApp).clearStartedServices();

        // still missing a minute later: nothing started, checked again a minute on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                <= SystemClock.uptimeMillis() + 60_000);
        assertNull(shadowOf(mApp).peekNextStartedService());

        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> shadowOf(mApp).peekNextStartedService() != null);
        Intent restart = shadowOf(mApp).getNextStartedService();
        assertEquals(TrafficDataCollectionService.class.getName(), restart.getComponent().getClassName());
        assertEquals(TrafficDataCollectionService.COLLECTOR_TRAFFIC,
                restart.getStringExtra(TrafficDataCollectionService.KEY_START_COLLECTOR));
    }

    @Test
    public void postsCarryTheDeviceAndASessionRenewedAfterTwentyIdleMinutes() throws Exception {
        goOnline();
        TrafficDataSDK.initialize(mApp);
        startService();
        awaitRequests(LocationManager.PASSIVE_PROVIDER, 2);

        driveGps(33);
        mHub.awaitMessages("fcd", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        driveGps(21);

        List<EventHubServer.Message> posts = mHub.awaitMessages("fcd", 3);
        EventHubServer.Message first = posts.get(0);
        assertEquals("offline-maps", first.properties.get("a"));
        assertEquals(BuildConfig.VERSION_NAME, first.properties.get("l"));
        assertEquals("Android", first.properties.get("p"));
        assertEquals("35", first.properties.get("o"));
        assertEquals("Robolectric", first.properties.get("b"));
        String session = first.properties.get("brokerproperties");
        assertEquals(session, posts.get(1).properties.get("brokerproperties"));
        assertNotEquals(session, posts.get(2).properties.get("brokerproperties"));
    }

    @Test
    public void hubRefusesAWrongKeyAndTheSnapshotIsKeptForLater() throws Exception {
        goOnline();
        pointSettingsAtHub("another-key");

        SignalSender.subscribeTo(Observable.just(snapshot()), mApp, null);

        assertEquals(1, mHub.awaitRejected(1));
        await(() -> cachedRows() == 1);
        assertEquals(1, mHub.getRejectedCount()); // refused for good: not retried
        pointSettingsAtHub(KEY);
        SignalSender.subscribeTo(Observable.just(snapshot()), mApp, null);
        assertEquals(1, mHub.awaitMessages("signal", 1).size());
    }

    private void pointSettingsAtHub(String key) {
        Bundle metaData = shadowOf(mApp.getPackageManager())
                .getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData;
        metaData.putString(EventHubSettings.META_NAMESPACE, mHub.getNamespace());
        metaData.putString(EventHubSettings.META_KEY_NAME, KEY_NAME);
        metaData.putString(EventHubSettings.META_KEY, key);
        metaData.putString(EventHubSettings.META_FCD_HUB, "fcd");
        metaData.putString(EventHubSettings.META_SIGNAL_HUB, "signal");
    }

    private void goOnline() {
        mApp.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void startService() {
        Intent start = shadowOf(mApp).getNextStartedService();
        mService = Robolectric.buildService(TrafficDataCollectionService.class, start)
                .create().startCommand(0, 1);
    }

    private SignalInfoEntity snapshot() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.1);
        location.setLongitude(17.1);
        return new SignalInfoEntity((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE),
                false, "SVK", location);
    }

    private long cachedRows() {
        SignalDbHelper db = new SignalDbHelper(mApp);
        try {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), SignalDbHelper.TABLE_SIGNAL);
        } finally {
            db.close();
        }
    }

    private void awaitRequests(String provider, int count) throws InterruptedException {
        await(() -> mLocations.getLocationRequests(provider).size() >= count);
        assertEquals(count, mLocations.getLocationRequests(provider).size());
    }

    /** Waits, in real time (up to 10 s), for background threads to get there. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** GPS fixes 5 s apart, heading north at 20 m/s */
    private void driveGps(int count) {
        for (int i = 0; i < count; i++, mFixes++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.1 + mFixes * 0.0009);
            fix.setLongitude(17.1);
            fix.setAccuracy(5);
            fix.setSpeed(20);
            fix.setTime(1_600_000_000_000L + mFixes * 5000L);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            mLocations.simulateLocation(fix);
        }
    }
}
