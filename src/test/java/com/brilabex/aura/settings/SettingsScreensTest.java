package com.brilabex.aura.settings;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.TimePicker;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.AccountEventsReceiver;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.settings.fragments.AccountFragment;
import com.brilabex.aura.settings.fragments.InAppDebugFragment;
import com.brilabex.aura.settings.fragments.MapsAndDataStorageSettingsFragment;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import standin.store.BillingServiceStandIn;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.SplashActivity;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.fragments.AboutInfoFragment;
import com.brilabex.aura.settings.fragments.AcknowledgementsFragment;
import com.brilabex.aura.settings.fragments.DashCamSettingsFragment;
import com.brilabex.aura.settings.fragments.FuelSettingsFragment;
import com.brilabex.aura.settings.fragments.GiveUsFeedbackFragment;
import com.brilabex.aura.settings.fragments.NavigationSettingsFragment;
import com.brilabex.aura.settings.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.IOException;
import java.security.KeyPairGenerator;

import standin.engine.EngineState;
import standin.host.ExitTrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens of the running app: each change reaches the engine or the preferences the code reads. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsScreensTest {

    private ActivityController<OfflineHomeActivity> mController;
    private OfflineHomeActivity mActivity;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        EngineState.reset();
        mController = SearchScreens.launch();
        mActivity = mController.get();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    @After
    public void tearDown() {
        SearchScreens.close(mController);
    }

    private SettingsFragment openMain() {
        return SettingsScreens.open(mActivity, R.xml.settings_main, "settings_main");
    }

    @Test
    public void navigationSoundsAndFuelChangesReachTheEngine() {
        final SettingsFragment main = openMain();

        SettingsScreens.tap(main, "settings_navigation");
        final SettingsFragment navigation = (SettingsFragment) SettingsScreens.top(mActivity, "settings_navigation");
        assertTrue(navigation instanceof NavigationSettingsFragment);
        final String background = mActivity.getString(R.string.settings_battery_background);
        final boolean wasInBackground = mPrefs.getBoolean(background, false);
        SettingsScreens.tap(navigation, background);
        assertEquals(!wasInBackground, mPrefs.getBoolean(background, wasInBackground));
        assertEquals(Integer.valueOf(wasInBackground ? 0 : 1), EngineState.getSetting(SettingsManager.ESettingsType.eBatteryBack.ordinal()));
        // the background notification follows background navigation
        assertEquals(!wasInBackground, navigation.findPreference(
                mActivity.getString(R.string.settings_background_navigation_notification)).isEnabled());

        SettingsScreens.tap(main, "settings_notifications_and_sounds");
        final String voice = mActivity.getString(R.string.settings_sound_voice_instructions);
        final boolean hadVoice = mPrefs.getBoolean(voice, false);
        SettingsScreens.tap((SettingsFragment) SettingsScreens.top(mActivity, "settings_notifications_and_sounds"), voice);
        assertEquals(Integer.valueOf(hadVoice ? 0 : 1), EngineState.getSetting(SettingsManager.ESettingsType.eVoiceInstr.ordinal()));

        SettingsScreens.tap(main, "settings_regional");
        SettingsScreens.tap((SettingsFragment) SettingsScreens.top(mActivity, "settings_regional"), mActivity.getString(R.string.settings_fuel_type));
        final FuelSettingsFragment fuel = (FuelSettingsFragment) SettingsScreens.top(mActivity, mActivity.getString(R.string.settings_fuel_type));
        final ListView fuels = fuel.getView().findViewById(R.id.listView);
        // the header, then types 0, 1, 3, 2
        fuels.performItemClick(null, 3, 0);
        SearchScreens.settle();
        assertEquals(3, mPrefs.getInt(mActivity.getString(R.string.settings_fuel_type), 0));
        assertEquals(Integer.valueOf(3), EngineState.getSetting(SettingsManager.ESettingsType.eFuelPreference.ordinal()));
    }

    @Test
    public void premiumEntriesShowTheLockWhileUnpaid() {
        final SettingsFragment main = openMain();
        final ListView list = SettingsScreens.list(main);
        final int dashcam = SettingsScreens.position(main, "settings_dashcam");
        assertNotNull(list.getAdapter().getView(dashcam, null, list).findViewById(R.id.premiumBadge));
        final int navigation = SettingsScreens.position(main, "settings_navigation");
        assertNull(list.getAdapter().getView(navigation, null, list).findViewById(R.id.premiumBadge));

        SettingsScreens.tap(main, "settings_regional");
        final SettingsFragment regional = (SettingsFragment) SettingsScreens.top(mActivity, "settings_regional");
        final ListView regionalList = SettingsScreens.list(regional);
        final int fuel = SettingsScreens.position(regional, mActivity.getString(R.string.settings_fuel_type));
        final View badge = regionalList.getAdapter().getView(fuel, null, regionalList).findViewById(R.id.premiumBadge);
        assertNotNull(badge);
        // the lock opens the store
        badge.performClick();
        SearchScreens.settle();
        assertEquals("", EngineState.getOpenedStoreProducts().get(0));
    }

    @Test
    public void aboutListsTheBuildAndSwitchesDebugModeOn() {
        final SettingsFragment info = SettingsScreens.open(mActivity, R.xml.g, "settings_info");
        assertEquals(-1, SettingsScreens.position(info, "settings_debug_inapp"));

        SettingsScreens.tap(info, "settings_info_about");
        final AboutInfoFragment about = (AboutInfoFragment) SettingsScreens.top(mActivity, "settings_info_about");
        final ListView rows = about.getView().findViewById(android.R.id.list);
        final TextView version = rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text2);
        assertEquals(SettingsManager.nativeGetAboutInfo().getSwVersion(), version.getText().toString());

        for (int i = 0; i < 5; i++) {
            rows.performItemClick(null, 0, 0);
        }
        rows.performItemClick(rows, 1, 0);
        SearchScreens.settle();
        assertTrue(SettingsManager.nativeIsDebugEnabled());
        // the settings screen below is inflated again with its debug entries
        assertTrue(SettingsScreens.position(info, "settings_debug_inapp") >= 0);
    }

    @Test
    public void acknowledgementsListEveryLicence() {
        SettingsScreens.tap(SettingsScreens.open(mActivity, R.xml.g, "settings_info"), "settings_info_acknowledgements");
        final AcknowledgementsFragment acknowledgements = (AcknowledgementsFragment) SettingsScreens.top(mActivity, "settings_info_acknowledgements");
        final RecyclerView licences = acknowledgements.getView().findViewById(R.id.rv_acknowledgements);
        assertEquals(mActivity.getResources().getStringArray(R.array.licensesTitles).length, licences.getAdapter().getItemCount());
    }

    @Test
    public void feedbackIsMailedWithTheMapsContentFile() throws IOException {
        final File mapPath = new File(ResourceManager.nativeGetMapPath());
        mapPath.mkdirs();
        new File(mapPath, "content.info").createNewFile();

        SettingsScreens.tap(SettingsScreens.open(mActivity, R.xml.g, "settings_info"), "settings_info_feedback");
        final GiveUsFeedbackFragment feedback = (GiveUsFeedbackFragment) SettingsScreens.top(mActivity, "settings_info_feedback");
        ((TextView) feedback.getView().findViewById(R.id.feedbackEditText)).setText("Great maps");
        assertTrue(((android.support.v7.widget.Toolbar) feedback.getView().findViewById(com.brilabex.traffic.R.id.toolbar))
                .getMenu().performIdentifierAction(R.id.abc_screen_toolbar, 0));
        SearchScreens.settle();

        final Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(mActivity.getString(R.string.feedback_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Great maps"));
        final Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        assertEquals("com.off.navigation.offlinemaps.gps.fileprovider", attachment.getAuthority());
        assertTrue(attachment.getPath().endsWith("content.info"));
    }

    @Test
    public void dashCamSoundAsksForTheMicrophoneAndIsClearedWhenRefused() {
        SettingsScreens.tap(openMain(), "settings_dashcam");
        final DashCamSettingsFragment dashCam = (DashCamSettingsFragment) SettingsScreens.top(mActivity, "settings_dashcam");
        final String recordSound = mActivity.getString(R.string.settings_blackbox_record_sound);
        SettingsScreens.tap(dashCam, recordSound);

        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
        dashCam.onRequestPermissionsResult(79, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(((CheckBoxPreference) dashCam.findPreference(recordSound)).isChecked());
        assertFalse(mPrefs.getBoolean(recordSound, true));
    }
    @Test
    public void inAppDebugTalksToTheUnpaidStoreAndRefusesAPurchaseItCannotVerify() throws Exception {
        // the app gives the debug screen no key, so even a signed purchase is not counted
        BillingServiceStandIn.install().own("brilabex_debug_product_test_00001",
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        SettingsManager.nativeEnableDebugMode();
        SettingsScreens.tap(SettingsScreens.open(mActivity, R.xml.g, "settings_info"), "settings_debug_inapp");
        final InAppDebugFragment debug = (InAppDebugFragment) SettingsScreens.top(mActivity, "settings_debug_inapp");
        final Button query = debug.getView().findViewById(R.id.debugSettingsTestQuery);
        assertTrue(query.isEnabled());

        query.performClick();
        Dialog dialog = null;
        for (int i = 0; i < 100 && !(dialog instanceof android.support.v7.app.AlertDialog); i++) {
            Thread.sleep(10);
            SearchScreens.settle();
            dialog = ShadowDialog.getLatestDialog();
        }
        final TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Total owned products: 0\n", message.getText().toString());
    }

    /**
     * The low-memory callback relaunches the app (marked as after a crash) and ends the process;
     * the end is trapped here.
     */
    @Test
    public void crashSimulationRelaunchesTheAppAfterACrash() {
        SettingsManager.nativeEnableDebugMode();
        SettingsScreens.tap(SettingsScreens.open(mActivity, R.xml.g, "settings_info"), "settings_debug_crash_simulation");
        final View lowMemory = SettingsScreens.top(mActivity, "settings_debug_crash_simulation").getView()
                .findViewById(R.id.debugSettingsTestLowMemory);

        assertEquals(Integer.valueOf(0), ExitTrap.exitStatusOf(lowMemory::performClick));
        final Intent relaunch = shadowOf(mActivity).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra("restarted_after_crash", false));
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void accountScreenIsRebuiltAfterLogin() {
        SettingsScreens.tap(openMain(), "settings_account");
        final AccountFragment account = (AccountFragment) SettingsScreens.top(mActivity, "settings_account");
        final PreferenceScreen before = account.getPreferenceScreen();

        AccountEventsReceiver.onLoginFinished(true, AccountManager.ELoginStatus.eLoginOk);
        SearchScreens.settle();

        assertNotNull(account.getPreferenceScreen());
        assertTrue(before != account.getPreferenceScreen());
    }

    @Test
    public void homeWorkAndTheHomeToWorkAlertWithItsTime() {
        // the client answer's A/B test switches traffic alerts on
        mActivity.onInitClientDone(new HashSet<>(Collections.singleton(new AbTest("OM_INCIDENTS", "OM_INCIDENTS_1"))));
        SettingsFragment alerts = SettingsScreens.open(mActivity, R.xml.q, "settings_traffic_notifications");
        ListView list = SettingsScreens.list(alerts);
        final int home = SettingsScreens.position(alerts, "settings_route_traffic_notifications_home");
        assertEquals("Set home", ((TextView) list.getAdapter().getView(home, null, list).findViewById(android.R.id.title)).getText().toString());

        // home and work are set as the map picker sets them
        MemoManager.nativeAddPlugin(mActivity, new LongPosition(1443780, 5007550), "Old Town", MemoItem.EMemoType.memoHome);
        MemoManager.nativeAddPlugin(mActivity, new LongPosition(1660680, 4919510), "Office", MemoItem.EMemoType.memoWork);
        SearchScreens.settle();
        alerts = SettingsScreens.open(mActivity, R.xml.q, "settings_traffic_notifications_again");
        list = SettingsScreens.list(alerts);
        final View homeRow = list.getAdapter().getView(SettingsScreens.position(alerts, "settings_route_traffic_notifications_home"), null, list);
        assertEquals("Home", ((TextView) homeRow.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Old Town", ((TextView) homeRow.findViewById(android.R.id.summary)).getText().toString());

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());
        SettingsScreens.tap(alerts, mActivity.getString(R.string.settings_route_traffic_notifications_home_to_work));
        // with no time chosen yet the alarm falls at the 08:00 its time entry shows
        assertEquals(8, hourOf(alarms.getNextScheduledAlarm().triggerAtTime));

        SettingsScreens.tap(alerts, "settings_route_traffic_notifications_home_to_work_time");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final TimePicker picker = findTimePicker(dialog.getWindow().getDecorView());
        picker.setCurrentHour(6);
        picker.setCurrentMinute(45);
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        SearchScreens.settle();
        assertEquals(6, mPrefs.getInt(mActivity.getString(R.string.settings_route_traffic_notifications_home_to_work_hour), 0));
        assertEquals(45, mPrefs.getInt(mActivity.getString(R.string.settings_route_traffic_notifications_home_to_work_minute), 0));
        final Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        // choosing another home opens the map picker
        SettingsScreens.tap(alerts, "settings_route_traffic_notifications_home");
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("fragment_select_from_map_tag"));
    }

    private static int hourOf(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final TimePicker picker = findTimePicker(group.getChildAt(i));
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }

    @Test
    public void mapsAndDataStorageMarksTheStorageInUse() {
        SettingsScreens.tap(SettingsScreens.open(mActivity, R.xml.k, "settings_map"), "settings_maps_and_data_storage");
        final MapsAndDataStorageSettingsFragment storage = (MapsAndDataStorageSettingsFragment) SettingsScreens.top(mActivity, "settings_maps_and_data_storage");
        final RecyclerView storages = storage.getView().findViewById(R.id.settingsRecycler);
        assertTrue(storages.getAdapter().getItemCount() > 0);
        storages.measure(0, 0);
        storages.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, storages.getChildAt(0).findViewById(R.id.check_icon).getVisibility());
    }
}
