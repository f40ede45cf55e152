/*
 * Runs the map app's main screen in two phases. onCreate sets up crash reporting, Realm, traffic
 * data and a frame trace, then shows a splash fragment. Once the splash fires and the native
 * first-run check answers, setContentReady builds the theme, drawer, base fragment and map view.
 * The static flag sInitialized links the phases: it turns true at the end of setContentReady and
 * false in onDestroy, and intent handling, the menu key and the promo web view check it. Each
 * native event listener registered in onCreate has a matching unregister in onDestroy, while the
 * USB receiver and proximity sensor follow onResume and onPause. Permission results, A/B flags,
 * monetization screens and teaser dialogs all pass through here, and shared preferences record
 * what was already shown.
 */
package com.tormedex.gpsoffline.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FrameMetricsAggregator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.metrics.Trace;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.zalririx.apppercented.eventlogexmaps.BannerAdmob;
import com.brilabex.aura.BrilabexBackupAgent;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.connectivity.incar.ConnectedTeasingDialogFragment;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.smart_bluetooth.SmartBluetoothUtils;
import com.brilabex.aura.events.CoreEventsListener;
import com.brilabex.aura.featurediscovery.TravelFeatureDiscovery;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.InfinarioDialog;
import com.brilabex.aura.fragments.TravelSyncTeaserDialogFragment;
import com.brilabex.aura.fragments.WebViewFragment;
import com.brilabex.aura.frw.FrwDownloadHelper;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MonetizationEventReceiver;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.LowMemoryLoggingHelper;
import com.brilabex.aura.helper.NavigateToPhotoHelper;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.RepeatingThread;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.ColorSchemeChangeListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.MonetizationListener;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.log.SearchLogProvider;
import com.brilabex.aura.log.gcm.service.SearchLoggingService;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.RestoreRouteFragment;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.fragments.MonetizationFragment;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.projectjedi.VoiceInputFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.share.BrirotoWrapper;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.trafficnotifications.HomeWorkChangeListener;
import com.brilabex.aura.travel.BrilabexTravelDownloader;
import com.brilabex.aura.travel.TravelSyncCallback;
import com.brilabex.aura.utils.DownloadProgressManager;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.utils.RealmUtils;
import com.brilabex.aura.views.SplashScreenFragment;
import com.brilabex.aura.views.WhiteSurfaceView;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.WndManager;
import com.brilabex.widget.WidgetContentObserver;
import com.brilabex.widget.WidgetDataProvider;
import com.brilabex.traffic.TrafficDataSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lwfsed.hyq.App;

/**
 * Implements many callback interfaces so the native event receivers, the settings manager, the
 * travel downloader and the sensor service can all call straight into this single activity.
 */
public class OfflineHomeActivity extends CoreListenersActivity implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener, DrawerIF, CoreEventsListener, ColorSchemeChangeListener, InitClientListener, MonetizationListener, SpeedCamsListener, SettingsManager.OnLanguageChangeListener, TravelSyncCallback {
    /**
     * Static so the static keyboard helpers can reach it; it is assigned in onCreate, and until
     * then those helpers do nothing.
     */
    private static InputMethodManager imm;
    /**
     * Static so isInitialized() can be asked without an instance; true from the end of
     * setContentReady until onDestroy.
     */
    private static boolean sInitialized = false;

    /**
     * Created on first use by registerDownloadProgressNotification; onDestroy detaches it from
     * component events, clears its notification and nulls it.
     */
    private DownloadProgressManager mDownloadProgressManager;
    private FrwDownloadHelper mFrwDownloadHelper;
    /**
     * Stays null until applyUsbConnectedReceiver builds it, and the register and unregister calls
     * skip it while null.
     */
    private BroadcastReceiver mUsbConnectedReceiver;
    private ContentObserver mContentObserver;
    private ConnectedTeasingDialogFragment mConnectedTeasingDialogFragment;
    /**
     * Taken from element 0 of the native first-run result; true while the first-run wizard owns
     * the screen and cleared by the FRW-finished local broadcast.
     */
    private boolean showFRW;
    /**
     * Set by the "show_rating_teaser" local broadcast and used once: the next onPause clears it
     * and schedules the scrolling teaser toast.
     */
    private boolean mShouldShowPlayStoreScrollingTeaser;
    /**
     * Non-null only while the splash is showing; every dismissal path nulls it, so the splash is
     * dismissed and the FTS teaser checked only once.
     */
    private SplashScreenFragment mSplash;
    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    /**
     * Filled by the native first-run query: element 0 becomes showFRW, element 1 goes to
     * initAndFixSettings, and element 2 picks the initial zoom distance in setContentReady.
     */
    private boolean[] showFirstRunWizardArray;
    private HomeWorkChangeListener mHomeWorkChangeListener;
    private final String KNIGHT_RIDER_SERVICE = "com.brilabex.aura.KnightRiderService";
    private SharedPreferences mSharedPreferences;
    /**
     * Latch for isOpeningStuffFromIntent: once a call has seen an opening extra and returned true,
     * every later call returns false.
     */
    private boolean mChecked = false;
    private Snackbar mPermissionSnackbar;
    /**
     * Set from outside; when true, onDestroy broadcasts "on_destroy_finished" so the running
     * transfer learns the activity has gone.
     */
    private boolean mIsDataTransferRunning;
    /**
     * Holds the previous session's crash-free flag as read in onCreate, before that flag is reset
     * for the current session.
     */
    private boolean mWasCrashFree = false;
    /**
     * Started in onCreate; resetPerformanceMonitoring adds the frame counters to it and stops it
     * on pause.
     */
    private Trace mTrace;
    /**
     * Tracks only total frame durations for this activity; the first reset() in onPause hands its
     * buckets to mTrace.
     */
    private FrameMetricsAggregator mFrameMetricsAggregator;

    /**
     * Null until setContentReady runs, so colour scheme events that arrive earlier are ignored by
     * onColorSchemeChanged.
     */
    private ColorScheme mColorScheme;

    /**
     * Synchronized because listeners may register from other threads; registration inserts at
     * index 0, so onBackPressed asks the newest listener first.
     */
    private final List<BackPressedListener> mBackPressedListeners = Collections.synchronizedList(new LinkedList<BackPressedListener>());

    /**
     * Registered in onCreate for the two actions handled below and unregistered in onDestroy.
     */
    private final BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "show_rating_teaser":
                    // Only records the request; the toast itself is shown later, from onPause.
                    mShouldShowPlayStoreScrollingTeaser = true;
                    break;

                case "com.brilabex.aura.ACTION_FRW_FINISHED":
                    // setContentReady skips the USB receiver while the first-run wizard is open,
                    // so it is built and registered here, once the wizard reports that it has
                    // finished.
                    showFRW = false;
                    applyUsbConnectedReceiver();
                    break;
            }
        }
    };

    /**
     * Bound to nothing in the code shown; both callbacks are empty.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) { }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };

    /**
     * Builds a fresh receiver and registers it at once; it runs after content is ready without a
     * wizard, or when the wizard finishes.
     */
    private void applyUsbConnectedReceiver() {
        initUsbConnectedReceiver();
        registerUsbConnectedReceiver();
    }

    private void initUsbConnectedReceiver() {
        // Reacts to the USB state broadcast by checking whether the device is charging over USB
        // and, if so, looking for a connected accessory.
        mUsbConnectedReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver for the sticky battery action returns the last
                // battery intent without subscribing, so nothing needs unregistering here.
                Intent batteryStatus = context.registerReceiver(null, ifilter);
                if(batteryStatus != null) {
                    // With the extra missing the default -1 is used, which never equals
                    // BATTERY_PLUGGED_USB, so such an intent counts as not charging over USB.
                    boolean usbCharge = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
                    if(usbCharge) {
                        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        UsbAccessory[] usbAccessories = usbManager.getAccessoryList();

                        // Only the first accessory is looked at; a null or blank manufacturer
                        // sends no CarNavi event.
                        if(usbAccessories != null && usbAccessories.length > 0) {
                            final String manufacturer = usbAccessories[0].getManufacturer();
                            if(!TextUtils.isEmpty(manufacturer)) {
                                InfinarioAnalyticsLogger.getInstance(getContext()).track("CarNavi", new InfinarioAnalyticsLogger.AttributeProvider() {
                                    @Override
                                    public void fillAttributes(Map<String, Object> attributes) {
                                        attributes.put("manufacturer", manufacturer);
                                    }
                                });
                            }
                        }

                        // The teaser fragment is created at most once per activity, only while
                        // nothing is finishing, no other teaser is on screen and the info-dialog
                        // preference is still false.
                        if (!isFinishing() && !isAnyTeaserDisplayed() && mConnectedTeasingDialogFragment == null && !PreferenceManager.getDefaultSharedPreferences(OfflineHomeActivity.this).getBoolean(getString(R.string.connectivity_info_dialog), false)) {
                            mConnectedTeasingDialogFragment = ConnectedTeasingDialogFragment.newInstance();
                        }
                    }
                }
            }
        };
    }

    /**
     * Does nothing until initUsbConnectedReceiver has run, which lets onResume call this before
     * the receiver exists.
     */
    private void registerUsbConnectedReceiver() {
        if (mUsbConnectedReceiver != null) {
            registerReceiver(mUsbConnectedReceiver, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the launcher onCreate time for the Firebase app-start trace before any other
        // setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.tormedex.gpsoffline.activity.OfflineHomeActivity");
        // Lets the screen show over the lock screen, dismiss the keyguard and turn the display on
        // when the activity starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Crash reporting and Realm are set up before super.onCreate, so both are ready for
        // anything the base activity does while it is created.
        CrashlyticsHelper.initFabric(this);
        RealmUtils.initRealm(this);
        super.onCreate(savedInstanceState);
        TrafficDataSDK.initialize(this);
        // The startup frame trace opened here is closed in onPause by resetPerformanceMonitoring.
        mTrace = FirebasePerformance.getInstance().newTrace("startup_frames_trace");
        mTrace.start();
        mFrameMetricsAggregator = new FrameMetricsAggregator(FrameMetricsAggregator.TOTAL_DURATION);
        mFrameMetricsAggregator.add(OfflineHomeActivity.this);
        Intent intent = getIntent();
        // Notification actions and analytics are handled from the launch intent before any UI
        // exists; onNewIntent repeats the notification handling for later intents.
        handleNotificationActionClicked(intent);
        initAnalytics(intent);
        BrilabexHelper.setActivityWrapper(this);
        // monitor preference changes
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // The crash-free flag works as a handshake: read the old value, write false now, and
        // onDestroy writes true. A process killed before onDestroy therefore makes the next launch
        // read false.
        String preferenceLastSessionCrashFree = getString(R.string.last_session_crash_free);
        mWasCrashFree = mSharedPreferences.getBoolean(preferenceLastSessionCrashFree, false);
        mSharedPreferences.edit().putBoolean(preferenceLastSessionCrashFree, false).apply();

        // The observer is kept in a field so onDestroy can unregister the same instance.
        getContentResolver().registerContentObserver(WidgetDataProvider.getContentUri(), true, mContentObserver = new WidgetContentObserver(this, new Handler()));

        // When the activity is already finishing, no splash, listeners or receivers are set up;
        // onDestroy still runs its unregister calls.
        if (!isFinishing()) {
                mSplash = new SplashScreenFragment();
                mSplash.show(getSupportFragmentManager(), "fragment_splash_tag");
                // Content setup waits for two things: the splash callback and the asynchronous
                // native first-run query. setContentReady only runs inside this nested callback,
                // after showFRW and the array are known.
                mSplash.setOnSplashScreenListener(() -> SettingsManager.nativeShowFirstRunWizardAsync(result -> {
                    showFirstRunWizardArray = result;
                    showFRW = showFirstRunWizardArray[0];
                    if (showFRW) {
                        // On a first run the backup restore is forced before initAndFixSettings,
                        // so restored values take part in the settings fix-up.
                        new BrilabexBackupAgent().forceRestore(OfflineHomeActivity.this);
                    }
                    SettingsManager.initAndFixSettings(this, showFirstRunWizardArray[1]);
                    setContentReady();
                    supportInvalidateOptionsMenu();

                    InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(this);
                    infinarioLogger.initAppProperties(this);
                    infinarioLogger.updateMapVersion(this);
                    // Created only after setup; onDestroy stops it only when it exists, which
                    // covers an activity destroyed before the callback fired.
                    mHomeWorkChangeListener = new HomeWorkChangeListener(getApplicationContext());
                }));

            MapEventsReceiver.registerInvokeCommandListener(this);
            MapEventsReceiver.registerRouteFinishListener(this);
            MapEventsReceiver.registerRouteCancelListener(this);
            MapEventsReceiver.registerColorSchemeChangeListener(this);
            MapEventsReceiver.registerTerrainProcessedListener(this);
            NetworkEventsReceiver.registerInitClientListener(this);
            RouteEventsReceiver.registerRouteCommandListener(this);
            SettingsManager.registerOnLanguageChangeListener(this);
            MonetizationEventReceiver.registerMonetizationListener(this);
            NetworkEventsReceiver.registerSpeedCamsListener(this);
            WndEventsReceiver.registerImportPoiListener(this);

            // report no permanent menu key to the framework
            try {
                ViewConfiguration config = ViewConfiguration.get(getContext());
                if (config.hasPermanentMenuKey()) {
                    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                    if (menuKeyField != null) {
                        menuKeyField.setAccessible(true);
                        menuKeyField.setBoolean(config, false);
                    }
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }

            SearchLoggingService.scheduleTask(this);

            // Seeds the demo-in-navigation flag from the stored A/B value; setFeature overwrites
            // both the flag and the stored value once fresh test values arrive.
            BrilabexFeatures.FEATURE_DEMO_IN_NAVI = mSharedPreferences.getBoolean("SIMROUTE", false);

            // Register the receivers
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brilabex.aura.ACTION_FRW_FINISHED");
            filter.addAction("show_rating_teaser");
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, filter);
            // Filled here, which makes the static showKeyboard and hideKeyboard helpers usable.
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            GuiUtils.cancelNotification(getContext(), 4277);

            mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
            // Null on devices without a proximity sensor; onResume checks for null before
            // registering the listener.
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Takes a memory snapshot and logs the low-memory event before the restart ends the
        // process.
        LowMemoryLoggingHelper mLowMemoryLogger = LowMemoryLoggingHelper.getInstance();
        mLowMemoryLogger.addActualMemoryData(getContext());
        mLowMemoryLogger.logLowMemory(getContext());

        // restart(true) puts "restarted_after_crash" in the relaunch intent, so placeBaseFragment
        // skips the route-restore dialog on the next start.
        restart(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ContentResolver contentResolver = getContentResolver();
        // Drops the widget observer registered in onCreate.
        contentResolver.unregisterContentObserver(mContentObserver);

        if (BrilabexFeatures.FEATURE_NIGHTLY_STATISTICS_TO_BRILABEX_SERVER) {
            // With nightly statistics enabled, the search log provider is told to dispatch with
            // the reason "end_by_exit".
            contentResolver.call(SearchLogProvider.SEARCH_URI, "dispatch", "end_by_exit", null);
        }

        // Each listener below mirrors a registration made in onCreate.
        BubbleEventsReceiver.reset();
        if (mHomeWorkChangeListener != null) {
            mHomeWorkChangeListener.stop();
        }
        MapEventsReceiver.unregisterInvokeCommandListener(this);
        MapEventsReceiver.unregisterRouteFinishListener(this);
        MapEventsReceiver.unregisterRouteCancelListener(this);
        MapEventsReceiver.unregisterColorSchemeChangeListener(this);
        MapEventsReceiver.unregisterTerrainProcessedListener(this);
        NetworkEventsReceiver.unregisterInitClientListener(this);
        RouteEventsReceiver.unregisterRouteCommandListener(this);
        MonetizationEventReceiver.unregisterMonetizationListener(this);
        NetworkEventsReceiver.unregisterSpeedCamsListener(this);
        SettingsManager.unregisterOnLanguageChangeListener(this);
        WndEventsReceiver.unregisterImportPoiListener(this);

       mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        // The helper only exists when getFrwDownloadHelper was called at least once.
        if (mFrwDownloadHelper != null) {
            mFrwDownloadHelper.destroy();
        }

        if (mDownloadProgressManager != null) {
            ComponentEventsReceiver.unregisterEventsListener(mDownloadProgressManager);
            mDownloadProgressManager.clearNotification();
            mDownloadProgressManager = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);

        Context context = getContext();
        // Reaching this point marks the session crash-free for the next onCreate, and removing the
        // no-GPS key lets that dialog appear again in the next session.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.last_session_crash_free), true)
                .remove("pref_was_no_gps_dialog_already_shown")
                .apply();

        InfinarioAnalyticsLogger.onDestroy();

        // Resets the static flag so code that outlives this instance stops treating the screen as
        // ready.
        sInitialized = false;

        if (mIsDataTransferRunning) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("on_destroy_finished"));
        }

        // Sharing is shut down only while it is active.
        BrirotoWrapper brirotoWrapper = BrirotoWrapper.getInstance();
        if (brirotoWrapper.isSharing()) {
            brirotoWrapper.destroy();
        }
    }

    /**
     * writes results of monitoring to FirebasePerformance
     */
    private void resetPerformanceMonitoring() {

        // reset() hands back the data collected so far and starts a new collection; index 0 holds
        // the total-duration buckets, the only metric enabled in onCreate.
        final SparseIntArray[] frames = mFrameMetricsAggregator.reset();

        if (frames != null) {
            SparseIntArray frame = frames[0];
            if (frame != null) {
                // Each bucket's value is tested against the two limits: a value of 800 adds to
                // frozen_frames, 20 adds to slow_frames, and 10 adds to neither.
                for (int i = 0; i < frame.size(); i++) {
                    int frameTime = frame.valueAt(i);
                    // frames over 700 ms count as frozen, over 16 ms as slow
                    if (frameTime > 700) {
                        mTrace.incrementCounter("frozen_frames");
                    } else if (frameTime > 16) {
                        mTrace.incrementCounter("slow_frames");
                    }
                }
            }
        }
        // Stopped on every pause; the trace itself is only created and started in onCreate.
        mTrace.stop();
    }

    /**
     * Second startup phase, run from the splash callback once the first-run flags are known;
     * everything here assumes showFRW and showFirstRunWizardArray are set.
     */
    private void setContentReady() {
        // Maps count as available when the native layer reports at least one installed map; this
        // value decides whether a route may be restored.
        mMapsAvailable = ComponentManager.nativeGetInstalledMapCount() > 0;
        mColorScheme = new ColorScheme();
        setDayNightMode(mColorScheme.isNightScheme());
        placeBaseFragment();
        BannerAdmob.setupDataBannerAdmob(this);
        mNavigationDrawer = (NavigationDrawer) findViewById(R.id.navigationDrawer);
        // The drawer starts in mode 1 while the first-run wizard runs, and in mode 0 otherwise.
        mNavigationDrawer.init(getSupportFragmentManager(), getDashboardLaunchMode(showFRW));

        checkDummyViewsVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        BrilabexHelper.setNativeLoopEnabled(true);

        // The splash is dismissed here only for the wizard or below Lollipop. In other cases
        // placeBaseFragment dismisses it, either at once or when its transition starts.
        if (mSplash != null && (showFRW || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            mSplash.dismissAllowingStateLoss();
            mSplash = null;
            if (!showFRW) {
                showFtsTeasingDialog();
            }
        }

        enableMapView(true);

        // From here on the activity counts as ready, so geo intents, the menu key and promo web
        // views act at once.
        sInitialized = true;
        WndManager.nativeCanShowToastAsync(!showFRW);
        if (!showFRW) {
            // Serves a geo intent that arrived before content was ready; onNewIntent stored it
            // with setIntent.
            driveToViewedPosition(getIntent());
        }

        // When the GL surface reports in, enableMapView(false) is posted to the main thread; with
        // false it always calls the native enable, which covers the call deferred under
        // FEATURE_SPEEDUP.
        BrilabexHelper.registerGlSurfaceListener(() ->
            new Handler().post(() -> {
                enableMapView(false);
            }));

        if(!showFRW) {
            applyUsbConnectedReceiver();
        }

        // The travel sync teaser is shown only without the wizard, with no other teaser on screen
        // and the teaser preference still false.
        if (BrilabexFeatures.FEATURE_TRAVEL_SYNC
                && !showFRW
                && !isAnyTeaserDisplayed()
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.travel_sync_teaser_dialog), false)) {
            TravelSyncTeaserDialogFragment.newInstance().show(getSupportFragmentManager(), "TravelSyncTeaserDialogFragment");
        }

        if(!showFRW) {
            // Element 2 of the first-run result and installed maps together choose the smaller
            // start zoom distance; with either one missing the larger distance is used.
            if (showFirstRunWizardArray[2] && mMapsAvailable) {
                MapControlsManager.nativeSetZoomDistanceAsync(5678);
            } else {
                MapControlsManager.nativeSetZoomDistanceAsync(10000000);
            }
            SettingsManager.setupRatingDialog(this);
        }
    }

    /**
     * With FEATURE_SPEEDUP the native map view is not enabled on the first call and waits for the
     * GL surface callback; without it, every call enables it. The white surface is marked
     * initialised in both cases.
     */
    private void enableMapView(boolean firstInit) {
        if (!BrilabexFeatures.FEATURE_SPEEDUP || !firstInit) {
            PositionInfo.nativeEnableMapViewAsync();
        }
        SurfaceView surface = BrilabexHelper.getSurface();
        if (surface != null && surface instanceof WhiteSurfaceView) {
            ((WhiteSurfaceView)surface).setInitialised();
        }
    }

    @SuppressLint("NewApi")
    protected void placeBaseFragment() {
        // During the first-run wizard no base fragment is placed at all.
        if (!showFRW) {
            Fragments.FragmentBuilder builder = Fragments.getBuilder(this, R.id.layer_base);
            // autostart on bluetooth device connected
            if ("bt_device_connected".equals(getIntent().getAction())) {
                RouteSummary.nativeCancelRouteAsync();
                SmartBluetoothUtils.handleAutoStart(this, getIntent());
                builder.forClass(DriveNoRouteFragment.class).withTag("fragment_drive_no_route");
                // restore route only if maps are available
            } else if (mMapsAvailable && (mRestoringRoute = RouteManager.nativeWillRouteRestore())) {
                Bundle data = new Bundle();
                // skip_dialog is true after restart(true), whose intent carries
                // "restarted_after_crash".
                data.putBoolean("skip_dialog", getIntent() != null && getIntent().getBooleanExtra("restarted_after_crash", false));
                builder.forClass(RestoreRouteFragment.class).withTag("fragment_restore_route_tag").setData(data);
            } else {
                builder.forClass(MapFragment.class).withTag("fragment_walk_map");
            }

            // With FEATURE_SPEEDUP or before Lollipop the splash goes at once. Otherwise a
            // ChangeBounds transition dismisses it when it starts or is cancelled, so the splash
            // covers the screen until the base fragment begins to appear.
            if (BrilabexFeatures.FEATURE_SPEEDUP || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dismissSplash();
            } else {
                Transition transition = new ChangeBounds();
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        dismissSplash();
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) { }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        dismissSplash();
                    }

                    @Override
                    public void onTransitionPause(Transition transition) { }

                    @Override
                    public void onTransitionResume(Transition transition) { }
                });

                builder.setTransition(transition);
            }
            builder.replace();
            // The Infinario dialog is checked only after the base fragment has been placed.
            InfinarioDialog.showDialogIfNeeded(mSharedPreferences, getSupportFragmentManager());
        }
    }

    /**
     * Nulling mSplash makes repeated calls harmless; the FTS teaser follows the splash only when
     * the wizard is not running.
     */
    private void dismissSplash() {
        if(mSplash != null) {
            mSplash.dismissAllowingStateLoss();
            mSplash = null;
            if (!showFRW) {
                showFtsTeasingDialog();
            }
        }
    }

    public void setDayNightMode(boolean isNightModeOn) {
        // Picks the style from the night flag; setContentReady and onColorSchemeChanged are the
        // callers.
        setTheme(isNightModeOn ? R.style.ge : R.style.r);
    }

    /**
     * Returns 1 when the wizard is shown and 0 otherwise, for NavigationDrawer.init.
     */
    private int getDashboardLaunchMode(boolean showFRW) {
        int dashboardLaunchMode = 0;

        if(showFRW)
            dashboardLaunchMode = 1;

        return dashboardLaunchMode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 69 and 82 are the ones used by requestLocationPermission and
        // requestRecordAudioPermission.
        switch (requestCode) {
            case 69: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BrilabexMain brilabexMain = BrilabexMain.getInstance();
                    // Once location is granted the GPS feature is opened, and any earlier denial
                    // snackbar is dismissed.
                    brilabexMain.getFeature().getGpsFeature().open();
                    if (mPermissionSnackbar != null) {
                        mPermissionSnackbar.dismiss();
                    }
                } else {
                    // After a denial, a false rationale answer means the user chose not to be
                    // asked again, so the snackbar action opens the system permission screen
                    // instead of asking again.
                    boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION");
                    Pair<String, String> snackBarTexts = PermissionUtils.getLocationPermissionSnackBarTexts(neverAskAgain, this);

                    mPermissionSnackbar = PermissionUtils.getSnackbar(getSupportFragmentManager(), snackBarTexts.first);
                    if (mPermissionSnackbar != null) {
                        // Copied into a final local so the click listener can capture it.
                        final boolean finalNeverAskAgain = neverAskAgain;
                        mPermissionSnackbar.setAction(snackBarTexts.second, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalNeverAskAgain) {
                                    PermissionUtils.openPermissionScreen(getContext(), true, getResources().getString(R.string.fine_location_permission_info));
                                } else {
                                    requestLocationPermission();
                                }
                            }
                        });
                        mPermissionSnackbar.show();
                    }
                }
                // Returns so the location result never falls through to the audio case.
                return;
            }
            case 82: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted audio opens the voice screen the proximity sensor asked for.
                    showVoiceRecognitionScreen();
                } else {
                    // Mirrors the location branch, but the texts come from the core string
                    // resources and a long toast is shown next to the snackbar.
                    boolean neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO");
                    mPermissionSnackbar = PermissionUtils.getSnackbar(getSupportFragmentManager(), ResourceManager.getCoreString(this, R.string.anui_voice_permission_info));
                    if (mPermissionSnackbar != null) {
                        final boolean finalNeverAskAgain = neverAskAgain;
                        mPermissionSnackbar.setAction(ResourceManager.getCoreString(this, R.string.anui_voice_permission_info_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalNeverAskAgain) {
                                    PermissionUtils.openPermissionScreen(getContext(), true, ResourceManager.getCoreString(getContext(), R.string.anui_voice_permission_enable_on_screen));
                                } else {
                                    requestRecordAudioPermission();
                                }
                            }
                        });
                        mPermissionSnackbar.show();
                        SToast.makeText(this, R.string.anui_voice_permission_info, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void requestLocationPermission() {
        // Code 69 routes the answer to the location branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 69);
    }

    private void requestRecordAudioPermission() {
        // Code 82 routes the answer to the audio branch, which opens the voice screen when access
        // is granted.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 82);
    }

    public void setDataTransferRunning(boolean dataTransferRunning) {
        // Read only in onDestroy, which sends "on_destroy_finished" when this is true.
        mIsDataTransferRunning = dataTransferRunning;
    }

    public static boolean isInitialized() {
        // True only between the end of setContentReady and onDestroy.
        return sInitialized;
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.tormedex.gpsoffline.activity.OfflineHomeActivity");
        super.onResume();

        App.onResume();


        // Travel sync runs on resume only after the native client init is done; before that,
        // onInitClientDone starts it.
        SettingsManager.nativeIsInitClientDoneAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean initClientDone) {
                if (initClientDone) {
                    BrilabexTravelDownloader.performSync(OfflineHomeActivity.this, OfflineHomeActivity.this);
                }
            }
        });

        // Turns the map view back on after onPause turned it off, but only when a GL surface
        // exists.
        if (BrilabexHelper.hasGlSurface()) {
            PositionInfo.nativeEnableMapViewAsync();
        }

        // The proximity listener is active only while voice commands are enabled;
        // onSharedPreferenceChanged adds or removes it when the setting changes.
        if (mProximitySensor != null && mSharedPreferences.getBoolean(getString(R.string.settings_voice_commands), false)) {
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Re-registers the receiver that onPause dropped; before the receiver is first built, this
        // does nothing.
        registerUsbConnectedReceiver();
        LowMemoryLoggingHelper.getInstance().addActualMemoryData(getContext());
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.tormedex.gpsoffline.activity.OfflineHomeActivity");
        super.onStart();
        // Each start opens an analytics session that onStop closes.
        InfinarioAnalyticsLogger.getInstance(this).startSession(this);

        // Applies the orientation setting each time the activity becomes visible.
        GuiUtils.setScreenOrientationSetting(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // License data is cleared whenever the activity stops.
        LicenseManager.clear();

        InfinarioAnalyticsLogger.getInstance(this).endSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.onPause();
        // Flushes frame counters into the trace and stops it.
        resetPerformanceMonitoring();
        if (BrilabexHelper.hasGlSurface()) {
            PositionInfo.nativeDisableMapViewAsync();
        }

        // While still in the first run, moving to the background is tracked with the app state
        // attached; a finishing activity is not tracked.
        if (!isFinishing()) {
            SettingsManager.nativeIsFirstRunAsync(new ObjectHandler.ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean isFirstRun) {
                    if (isFirstRun) {
                        InfinarioAnalyticsLogger.getInstance(OfflineHomeActivity.this)
                                .track("FRW Went to background", new AppStateInfinarioProvider(OfflineHomeActivity.this));
                    }
                }
            });
        }

        // Consumes the request flag first, so the teaser is scheduled once and shown 1500 ms after
        // the pause.
        if (mShouldShowPlayStoreScrollingTeaser) {
            mShouldShowPlayStoreScrollingTeaser = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayStoreScrollingTeaserToast();
                }
            }, 1500);
        }

        // Always unregisters, whether or not the listener was registered in onResume.
        mSensorManager.unregisterListener(this);

        // Undoes the registration made in onResume or applyUsbConnectedReceiver.
        if (mUsbConnectedReceiver != null) {
            unregisterReceiver(mUsbConnectedReceiver);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleNotificationActionClicked(intent);
            // A Bluetooth intent is broadcast locally and handed to the auto-start logic.
            handleBtConnection(intent);
            // A ready screen outside the wizard drives to the geo position at once; otherwise only
            // geo intents are kept, and setContentReady reads them later.
            if (sInitialized && !showFRW) {
                driveToViewedPosition(intent);
            } else if ("geo".equals(intent.getScheme())) {
                // Before the content is ready, setContentReady reads the uri.
                setIntent(intent);
            }
        }
    }

    /**
     * A geo: uri (a place's home-screen shortcut, the traffic widget, a traffic notice) drives to
     * its position as "drive to" on a place's detail does; a uri without a position changes nothing.
     */
    private void driveToViewedPosition(Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null || !"geo".equals(uri.getScheme())) {
            return;
        }
        // Only a leading pair of plain decimals is read from the scheme-specific part. For example
        // "48.15,-17.1?q=x" gives 48.15 and -17.1, and "48,17" gives 48 and 17; exponents or
        // spaces make find() fail, so nothing happens.
        Matcher latLon = Pattern.compile("^(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)").matcher(uri.getSchemeSpecificPart());
        if (latLon.find()) {
            LongPosition position = LongPosition.fromDegrees(Double.parseDouble(latLon.group(1)), Double.parseDouble(latLon.group(2)));
            // The ACTION_DRIVE_TO result path is taken only when the parsed position is valid.
            if (position.isValid()) {
                onPoiDetailFragmentResult(PoiDetailActions.ACTION_DRIVE_TO, MapSelection.createSelectionFromPosition(position), "geo uri");
            }
        }
    }

    private void handleBtConnection(Intent intent) {
        // Only "bt_device_connected" intents are handled; the same action is also checked by
        // placeBaseFragment on first launch.
        if ("bt_device_connected".equals(intent.getAction())) {
            Intent restartIntent = new Intent("bt_device_connected");
            LocalBroadcastManager.getInstance(OfflineHomeActivity.this).sendBroadcast(restartIntent);
            SmartBluetoothUtils.handleAutoStart(this, intent);
        }
    }

    @Override
    public void onInitClientDone(HashSet<AbTest> abtests) {
        Context context = getContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(context);
        // Each test is applied first, so the logger learns whether the stored value changed and
        // can log the test again when it did.
        for (AbTest abtest : abtests) {
            boolean featureChangedValue = setFeature(abtest, defaultSharedPreferences);
            logAbToInfinario(context, infinarioLogger, defaultSharedPreferences, abtest, featureChangedValue);
        }
        // Sync starts here because onResume runs it only when client init is already done.
        BrilabexTravelDownloader.performSync(this, this);
    }

    /**
     * Returns true only when the stored value for a known test changes. For SIMROUTE,
     * "TST_SIMROUTE_Y" with a stored false turns the flag on, saves true and returns true. Unknown
     * test names return false and change nothing.
     */
    public boolean setFeature(AbTest abTest, SharedPreferences defaultSharedPreferences) {
        boolean featureChangedValue;
        switch(abTest.mName) {
            case "SIMROUTE": {
                boolean enabled = "TST_SIMROUTE_Y".equals(abTest.mValue);
                boolean oldValue = defaultSharedPreferences.getBoolean(abTest.mName, false);
                // The runtime flag is set every time, but the preference is written only on a
                // change; onCreate reads the "SIMROUTE" preference as the starting value.
                BrilabexFeatures.FEATURE_DEMO_IN_NAVI = enabled;
                featureChangedValue = oldValue != enabled;
                if (featureChangedValue) {
                    defaultSharedPreferences.edit().putBoolean(abTest.mName, enabled).apply();
                }
                break;
            }
            case "OM_INCIDENTS": {
                // Either variant turns on incidents and traffic notifications, and only
                // "OM_INCIDENTS_2" also sets the incidents level flag.
                boolean enabled = "OM_INCIDENTS_1".equals(abTest.mValue) || "OM_INCIDENTS_2".equals(abTest.mValue);
                boolean oldValue = defaultSharedPreferences.getBoolean(abTest.mName, false);
                BrilabexFeatures.FEATURE_INCIDENTS = enabled;
                BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS = enabled;
                BrilabexFeatures.FEATURE_INCIDENTS_LEVEL = "OM_INCIDENTS_2".equals(abTest.mValue);

                featureChangedValue = oldValue != enabled;
                if (featureChangedValue) {
                    defaultSharedPreferences.edit().putBoolean(abTest.mName, enabled).apply();
                }
                break;
            }
            default:
                featureChangedValue = false;
                break;
        }
        return featureChangedValue;
    }

    /**
     * Sends a test to analytics the first time its name is seen, or again when setFeature reported
     * a change; a test with an empty value is never sent. Example: "SIMROUTE" logged once sets
     * "SIMROUTE_processed", so an unchanged value is not logged again.
     */
    public void logAbToInfinario(Context context, InfinarioLoggerInterface infinarioLogger, SharedPreferences sharedPreferences, AbTest abTest, boolean featureChangedValue) {
        String checkinKey = abTest.mName+"_processed";
        if (!TextUtils.isEmpty(abTest.mValue) && (!sharedPreferences.getBoolean(checkinKey, false) || featureChangedValue)) {
            infinarioLogger.updateAbTest(context, abTest);
            sharedPreferences.edit().putBoolean(checkinKey, true).apply();
        }
    }

    @Override
    public void onInitClientError() {

    }

    @Override
    public void toggleDrawer() {
        // Does nothing before setContentReady has created the drawer.
        if(mNavigationDrawer != null)
            mNavigationDrawer.toggleDrawer();
    }

    public boolean isDrawerVisible() {
        // False while the drawer is missing or closed.
        return mNavigationDrawer != null && mNavigationDrawer.isDrawerOpen();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Keys the base class handled are reported as consumed without further checks.
        if (!super.onKeyUp(keyCode, event)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    // After init the menu key is always consumed, but during the wizard it does
                    // not open the drawer; before init it falls through and returns false.
                    if (sInitialized) {
                        if (!showFRW) {
                            mNavigationDrawer.toggleDrawer();
                        }
                        return true;
                    }
                    break;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an open drawer closes first, then listeners newest first until one
        // returns true, then the exit dialog on an empty back stack, else the normal pop.
        if (mNavigationDrawer.isDrawerOpen()) {
            mNavigationDrawer.closeDrawer();
        } else {
            if (!mBackPressedListeners.isEmpty()) {
                for (BackPressedListener listener : mBackPressedListeners) {
                    if (listener.onBackPressed()) {
                        return;
                    }
                }
            }

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                GuiUtils.showExitDialog(this);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Lets inner classes and static-style helpers get this activity as a Context.
     */
    public Context getContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the landscape and portrait placeholder views in step with the new orientation.
        checkDummyViewsVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static void showKeyboard(View viewRequesting) {
        showKeyboard(viewRequesting, false);
    }

    /**
     * Runs 200 ms later on the view's queue. force toggles the soft input for the whole screen,
     * otherwise the toggle is tied to the view's window token; with imm or the view null, nothing
     * is scheduled.
     */
    public static void showKeyboard(final View viewRequesting, final boolean force) {
        if (imm != null && viewRequesting != null) {
            viewRequesting.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (force) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        imm.toggleSoftInputFromWindow(viewRequesting.getWindowToken(), 0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            }, 200);
        }
    }

    /**
     * Returns true whenever a view was given, even if imm is still null and nothing is hidden.
     */
    public static boolean hideKeyboard(View viewWithToken) {
        boolean result = false;
        if (viewWithToken != null) {
            hideKeyboard(viewWithToken.getWindowToken());
            result = true;
        }
        return result;
    }

    public static void hideKeyboard(IBinder binder) {
        if (imm != null) {
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * Inserting at the head puts the newest listener first. Duplicates are allowed, and the result
     * is false only if the add throws.
     */
    public boolean registerBackPressedListener(BackPressedListener btl) {
        boolean result = false;
        try {
            mBackPressedListeners.add(0, btl);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    public boolean unregisterBackPressedListener(BackPressedListener btl) {
        // Removes one occurrence and reports whether the listener was present.
        return mBackPressedListeners.remove(btl);
    }

    /**
     * The manager is created and hooked to component events only once; later calls just add the
     * entries to it.
     */
    public void registerDownloadProgressNotification(List<ComponentEntry> entryList, boolean runningBackground,
                                                     String source, String infinarioSelectedfrom, String infinarioInitialFreeSpace,
                                                     String infinarioFinalFreeSpace, long timeBeforeDownload) {
        if(mDownloadProgressManager == null) {
            mDownloadProgressManager = new DownloadProgressManager(getContext());
            ComponentEventsReceiver.registerEventsListener(mDownloadProgressManager);
        }

        mDownloadProgressManager.add(entryList, runningBackground, source, infinarioSelectedfrom, infinarioInitialFreeSpace, infinarioFinalFreeSpace, timeBeforeDownload);
    }

    public DownloadProgressManager getDownloadProgressManager() {
        return mDownloadProgressManager;
    }

    @Override
    public String onPhotoChosen(Uri dataUri) {
        return NavigateToPhotoHelper.handlePhotoChosen(getContext(), dataUri);
    }

    /**
     * Always returns true. When launch-intent extras already open something, the web view is
     * skipped, and promo mode takes the path that waits for init.
     */
    @Override
    public boolean onWebViewOpenUri(String url, String mode) {
        boolean result = true;
        if (!isOpeningStuffFromIntent()) {
            WebViewFragment.Mode tagMode = WebViewFragment.tagToMode(mode);
            if (tagMode == WebViewFragment.Mode.PROMO) {
                goToWebViewWithPromoMode(url);
            } else {
                goToWebView(url, tagMode);
            }
        }

        return result;
    }

    /**
     * Checks the launch intent for any of five extras. The first call that finds one returns true
     * and sets mChecked, and later calls return false, so the monetization screen is held back
     * only once.
     */
    public boolean isOpeningStuffFromIntent() {
        boolean opening = false;
        // we have got extras from url opening so don't open monetization webview
        if (!mChecked) {
            Intent intent = getIntent();
            if (intent != null) {
                boolean hasMyBrilabex = intent.hasExtra("MY_BRILABEX");
                boolean hasMyBrilabexDetail = intent.hasExtra("MY_BRILABEX_DETAIL");
                boolean hasOpenUrl = intent.hasExtra("OPEN_URL");
                boolean openFragment = intent.hasExtra("OPEN_FRAGMENT");
                final boolean hasCampaignId = intent.hasExtra("campaign_id");

                opening = hasMyBrilabex || hasMyBrilabexDetail || hasOpenUrl || openFragment || hasCampaignId;

                if (opening) {
                    mChecked = true;
                }
            }
        }
        return opening;
    }

    private void goToWebViewWithPromoMode(final String url) {
        // "show_promo_webview" defaults to true, so promo pages open unless the preference was
        // cleared.
        if (mSharedPreferences.getBoolean("show_promo_webview", true)) {
            if (sInitialized) {
                goToWebView(url, WebViewFragment.Mode.PROMO);
            } else {
                // Before init the page is handed to a RepeatingThread with a 300 ms value:
                // runningCondition reports sInitialized, onPositive opens the page, and onNegative
                // only returns true.
                new RepeatingThread(new RepeatingThread.ExecutionOrder() {
                    @Override
                    public boolean runningCondition() {
                        return sInitialized;
                    }

                    @Override
                    public boolean onPositive() {
                        goToWebView(url, WebViewFragment.Mode.PROMO);
                        return false;
                    }

                    @Override
                    public boolean onNegative() {
                        return true;
                    }
                }, 300L).start();
            }
        }
    }

    public boolean wasCrashFree() {
        // True only when the previous session reached onDestroy, as read in onCreate.
        return mWasCrashFree;
    }

    /**
     * Shows a full-screen toast whose image animates a swipe-up gesture; the animation is built on
     * the first layout pass, when the view has been measured.
     */
    private void showPlayStoreScrollingTeaserToast() {
        Context context = getContext();
        if (context != null) {
            // The swipe covers 120 dp, converted to pixels for this screen.
            final float swipeDistance = UiUtils.dpToPixels(context.getResources(), 120);
            View layout = View.inflate(context, R.layout.layout_scrolling_teaser, null);
            final View imageView = layout.findViewById(R.id.imageView);
            imageView.setAlpha(0.f);
            final View view = layout;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                int mPlayedCount;

                @Override
                public void onGlobalLayout() {
                    // The layout listener is removed first, so the animation is built only once
                    // even when layout runs again.
                    AbstractFragment.removeOnGlobalLayoutListener(view, this);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.f, 1.f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.25f, 1.f);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.25f, 1.f);
                    final AnimatorSet touch = new AnimatorSet();
                    // Timeline of one pass: a 450 ms start delay, a 250 ms touch that fades in
                    // from 1.25 scale, a 750 ms upward slide, then a 125 ms release, about 1575 ms
                    // in all.
                    touch.setDuration(125 * 2);
                    touch.playTogether(animator1, animator2, animator3);

                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0.f, - swipeDistance);
                    animator4.setDuration(125 * 6);

                    ObjectAnimator animator5 = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1.f, 0.f);
                    ObjectAnimator animator6 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.f, 1.25f);
                    ObjectAnimator animator7 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.f, 1.25f);
                    final AnimatorSet release = new AnimatorSet();
                    release.setDuration(125);
                    release.playTogether(animator5, animator6, animator7);

                    final AnimatorSet sequence = new AnimatorSet();
                    sequence.setStartDelay(125 * 4 - 50);
                    sequence.playSequentially(touch, animator4, release);
                    sequence.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // mPlayedCount lets the sequence run twice: after the first end the
                            // count is 1, so the image is reset and the sequence starts again;
                            // after the second end the count is 2 and it stops.
                            ++mPlayedCount;
                            if (mPlayedCount <= 1) {
                                imageView.setTranslationY(0.f);
                                imageView.setScaleX(1.f);
                                imageView.setScaleX(1.f);

                                sequence.start();
                            }
                        }
                    });
                    sequence.start();
                }
            });
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onLanguageChanged(String languagePath) {
        // Only the toolbar search field is refreshed, so its text is rebuilt in the new language.
        SToolbar sToolbar = (SToolbar) findViewById(com.brilabex.traffic.R.id.toolbar);
        if (sToolbar != null) {
            STextView toolbarSearchView = (STextView) sToolbar.findViewById(R.id.textField);
            if (toolbarSearchView != null) {
                toolbarSearchView.recreateCoreTextFromResId();
            }
        }
    }

    @Override
    public void onMonetizationLoaded(ArrayList<MonetizationScreen> screens, String source, String campaignId) {
        // Monetization appears only when promo pages are allowed, no FTS teaser is due, no intent
        // extra opens something else and no route is being restored.
        if (mSharedPreferences.getBoolean("show_promo_webview", true)
                && !shouldShowFtsTeasing()
                && !isOpeningStuffFromIntent()
                && !mRestoringRoute) {
            final Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putString("campaign_id", campaignId);
            // Loaded screens go into the bundle; when the list is missing or empty the fragment is
            // flagged offline instead.
            if (screens != null && !screens.isEmpty()) {
                bundle.putParcelableArrayList("screens", screens);
            } else {
                bundle.putBoolean("offline", true);
            }
            Fragments.getBuilder(this, R.id.layer_top_overlay)
                    .forClass(MonetizationFragment.class).withTag("monetization_fragment")
                    .addToBackStack(true)
                    .setData(bundle)
                    .setStartAnimation(R.anim.v)
                    .add();
        }
    }

    @Override
    public void onMonetizationLoadingFailed(String source) {
        // The fallback screen skips the promo preference but is suppressed under
        // FEATURE_HIDE_MONETIZATION_IN_TRIAL.
        if (!shouldShowFtsTeasing()
                && !BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL
                && !isOpeningStuffFromIntent()
                && !mRestoringRoute) {
            final Bundle bundle = new Bundle();
            bundle.putString("source", source);
            bundle.putBoolean("fallback", true);
            Fragments.getBuilder(this, R.id.layer_top_overlay)
                    .forClass(MonetizationFragment.class).withTag("monetization_fragment")
                    .addToBackStack(true)
                    .setData(bundle)
                    .setStartAnimation(R.anim.v)
                    .add();
        }
    }

    private boolean shouldShowFtsTeasing() {
        // The FTS teaser is due only without FTS, with a connection, with at least one pending
        // update and before it has been marked shown.
        return !BrilabexHelper.isFTSAvailable() &&
                ConnectionManager.nativeIsConnected() &&
                SettingsManager.nativeGetUpdateNumber() > 0 &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fts_teasing_shown", false);
    }

    private void showFtsTeasingDialog() {
        // Both the cancel button and the dismiss listener record the teaser as shown, so closing
        // it in any way keeps it from returning; the update button opens the manage-maps screen.
        if (shouldShowFtsTeasing()) {
            new CustomDialogFragment.Builder(this)
                    .title(R.string.anui_search_fts_teasing_title)
                    .body(R.string.anui_search_fts_teasing_text)
                    .negativeButton(R.string.anui_rating_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setFtsTeasingShown();
                        }
                    })
                    .positiveButton(R.string.anui_manage_maps_update_button_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            // The update flag is read again at click time instead of reusing the
                            // earlier check.
                            bundle.putBoolean("fragment_has_update", SettingsManager.nativeGetUpdateNumber() > 0);
                            Fragments.getBuilder(OfflineHomeActivity.this, R.id.layer_dashboard)
                                    .forClass(OfflineManageMapsFragment.class)
                                    .setData(bundle)
                                    .withTag("fragment_manage_maps_offline")
                                    .addToBackStack(true)
                                    .add();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setFtsTeasingShown();
                        }
                    })
                    .build()
                    .showAllowingStateLoss("fts_teasing_dialog");
        }
    }

    private void setFtsTeasingShown() {
        mSharedPreferences.edit().putBoolean("fts_teasing_shown", true).apply();
    }

    private void initAnalytics(Intent mIntent) {
    }

    @Override
    public void onColorSchemeChanged(SettingsManager.EColorScheme eColorScheme) {
        // The theme changes and the "color_scheme_changed" broadcast goes out only when
        // setColorScheme reports a change, and never before setContentReady has created
        // mColorScheme.
        if (mColorScheme != null && mColorScheme.setColorScheme(eColorScheme)) {
            setDayNightMode(mColorScheme.isNightScheme());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("color_scheme_changed"));
        }
    }

    /**
     * Synchronized so concurrent callers share one helper instead of each creating their own;
     * onDestroy destroys it if it exists.
     */
    public synchronized FrwDownloadHelper getFrwDownloadHelper() {
        if (mFrwDownloadHelper == null) {
            mFrwDownloadHelper = new FrwDownloadHelper(this);
        }
        return mFrwDownloadHelper;
    }

    private void checkDummyViewsVisibility(boolean isLandscape) {
        // Exactly one placeholder is visible: the landscape one in landscape, the portrait one
        // otherwise.
        UiUtils.makeViewVisible(findViewById(R.id.dummyViewLandscape), isLandscape, true);
        UiUtils.makeViewVisible(findViewById(R.id.dummyViewPortrait), !isLandscape, true);
    }

    @Override
    public void onSpeedCamsUpdateStarted() {
        // The three speed camera callbacks only show a long toast with the matching status text.
        showLongSToast(R.string.anui_settings_speed_cameras_update_started);
    }

    @Override
    public void onSpeedCamsUpdateFinished() {
        showLongSToast(R.string.anui_settings_speed_cameras_update_finished);
    }

    @Override
    public void onSpeedCamsUpToDate() {
        showLongSToast(R.string.anui_settings_speed_cameras_up_to_date);
    }

    @Override
    protected OfflineHomeActivity getNaviNativeActivity() {
        return this;
    }

    private void showLongSToast(int resId) {
        SToast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * A teaser counts as displayed when any of the three tagged fragments is found; the USB,
     * travel sync and travel discovery paths check this before showing their own.
     */
    public boolean isAnyTeaserDisplayed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return  fragmentManager.findFragmentByTag("TravelSyncTeaserDialogFragment") != null
                || fragmentManager.findFragmentByTag(ConnectedTeasingDialogFragment.TAG) != null
                || fragmentManager.findFragmentByTag("RateDialogFragment") != null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the voice commands key matters: turning it on adds the proximity listener, turning
        // it off removes it.
        if (s.equals(getString(R.string.settings_voice_commands))) {
            boolean voiceCommandsOn = mSharedPreferences.getBoolean(s, false);


            if (voiceCommandsOn) {
                mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mSensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    public void onTravelSyncCompleted(int status) {
        // Only status 0 can trigger the discovery hint. It also needs an empty back stack, the
        // walk map on screen, no teaser and no earlier hint, and it is recorded so it appears
        // once.
        if (status == 0) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (!sharedPreferences.getBoolean("firstTravelSyncDiscoveryShown", false)
                    && getSupportFragmentManager().getBackStackEntryCount() == 0
                    && findFragmentByTag("fragment_walk_map") != null
                    && !isAnyTeaserDisplayed()) {
                TravelFeatureDiscovery discovery = new TravelFeatureDiscovery(this);
                discovery.show(R.id.notification_template_big_media, R.string.anui_featureDiscovery_travel_title, R.string.anui_featureDiscovery_travel_firstSync_description);
                sharedPreferences.edit().putBoolean("firstTravelSyncDiscoveryShown", true).apply();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // A reading below the sensor's maximum range counts as near. With a 5 cm range, a reading
        // of 0 opens voice input and a reading of 5 does nothing.
        float maxSensorRange = sensorEvent.sensor.getMaximumRange();
        float currentValue = sensorEvent.values[0];

        // something is near the proximity sensor: open voice commands
        if (currentValue < maxSensorRange) {
            // Without audio permission it asks for it with code 82; the grant then opens the voice
            // screen.
            if (PermissionUtils.checkPermission(this, "android.permission.RECORD_AUDIO")) {
                showVoiceRecognitionScreen();
            } else {
                requestRecordAudioPermission();
            }
        }
    }

    private void showVoiceRecognitionScreen() {
        // An already added voice fragment leads to a clearBackStack call with its tag instead of a
        // second copy; otherwise it is added only while the base layer is visible.
        Fragment whereToFragment = Fragments.findFragmentByTag(this, "fragment_voice_commands");
        if (whereToFragment != null && whereToFragment.isAdded()) {
            Fragments.clearBackStack(this, "fragment_voice_commands", true, 1);
        } else if (Fragments.isLayerVisibleToUser(this, R.id.layer_base)){
            Fragments.getBuilder(this, R.id.layer_top_overlay).forClass(VoiceInputFragment.class)
                    .withTag("fragment_voice_commands").addToBackStack(true).add();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void onDropboxDownloadFinished() {
        // Offers a restart without the crash flag, so a route restore after the download still
        // shows its dialog.
        new CustomDialogFragment.Builder(this)
                .title(R.string.anui_dropbox_restart_required)
                .body(R.string.anui_dropbox_restart_required_explain)
                .positiveButton(R.string.anui_dropbox_restart_required_restart_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restart(false);
                    }
                })
                .build()
                .showAllowingStateLoss("dialog_address_picker");
    }

    /**
     * Relaunches the app's launcher activity as a new task with "restarted_after_crash" set to
     * afterCrash, then ends the process; System.exit runs even when no launch intent is found.
     */
    private void restart(boolean afterCrash) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            mainIntent.putExtra("restarted_after_crash", afterCrash);
            startActivity(mainIntent);
        }
        System.exit(0);
    }
}
