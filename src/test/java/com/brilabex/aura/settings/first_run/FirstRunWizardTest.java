package com.brilabex.aura.settings.first_run;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.Launcher;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.frw.FrwEmailFragment;
import com.brilabex.aura.frw.FrwFragment;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardLicenseExpiredFragment;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardStartFragment;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.GroupEntry;
import com.brilabex.aura.store.fragment.MultiSelectComponentsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import standin.engine.EngineState;
import standin.engine.ShadowLicenseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run wizard: the detected country, the e-mail and the map download it asks for. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FirstRunWizardTest {

    private ActivityController<OfflineHomeActivity> mController;
    private OfflineHomeActivity mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setConnected(true);
        EngineState.setStoreList("preselected-maps",
                new ComponentEntry("base", "Base data", null, 0, "base", null, 100, 0, 0, 0, true,
                        ComponentEntry.InstallStatus.IsNotInstalled, false),
                new ComponentEntry("cze", "Czechia", null, 1, "cze", null, 300, 0, 1, 0, false,
                        ComponentEntry.InstallStatus.IsNotInstalled, false));
        LicenseManager.clear();
        launch();
    }

    private void launch() {
        mController = Launcher.throughSplash(Launcher.launcherIntent());
        mActivity = mController.get();
        SearchScreens.settle();
    }

    @After
    public void tearDown() {
        SearchScreens.close(mController);
    }

    private Fragment dashboard() {
        return SearchScreens.inLayer(mActivity, R.id.layer_dashboard);
    }

    private void confirm(String tag) {
        final DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            SearchScreens.settle();
        }
    }

    @Test
    public void detectedCountryIsDownloadedAfterTheEmailStepAndEndsOnTheMap() {
        final Fragment start = dashboard();
        assertTrue(start instanceof FirstRunWizardStartFragment);
        assertEquals("Czechia", ((TextView) start.getView().findViewById(R.id.detected_country)).getText().toString());
        coveredAWhile();

        start.getView().findViewById(R.id.proceed_animator).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");

        assertEquals(Arrays.asList("base", "cze"), EngineState.getInstallRequests());
        final Fragment email = dashboard();
        assertTrue(email instanceof FrwEmailFragment);
        coveredAWhile();
        ((EditText) email.getView().findViewById(com.brilabex.traffic.R.id.email)).setText("jane@example.com");
        email.getView().findViewById(R.id.frw_email_confirm).performClick();
        SearchScreens.settle();
        assertEquals("jane@example.com", EngineState.getUserMail());

        assertTrue(dashboard() instanceof FrwFragment);
        coveredAWhile();
        // while the maps download, the screen's tour drives across its tiles to the last feature
        final ViewPager tour = dashboard().getView().findViewById(R.id.viewPager);
        for (int i = 0; i < 100 && tour.getCurrentItem() < 6; i++) {
            SearchScreens.settle();
        }
        assertEquals(6, tour.getCurrentItem());
        ComponentEventsReceiver.onInstallFinished("base");
        ComponentEventsReceiver.onInstallFinished("cze");
        SearchScreens.settle();
        dashboard().getView().findViewById(R.id.nextButton).performClick();
        SearchScreens.settle();

        assertFalse(EngineState.isFirstRun());
        assertTrue(SearchScreens.inLayer(mActivity, R.id.layer_base) instanceof MapFragment);
        // each wizard screen held portrait only while it showed
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mActivity.getRequestedOrientation());
    }

    /** Something covers the screen a while (a permission dialog): the activity pauses and resumes without stopping. */
    private void coveredAWhile() {
        mController.pause().resume();
        SearchScreens.settle();
    }

    @Test
    public void anExpiredTrialFirstShowsTheLicenceExpiredScreenThatTheUnpaidStoreKeepsAndWhoseCodeEntryGoesToTheStart() {
        SearchScreens.close(mController);
        ShadowLicenseInfo.setTrialExpired(true);
        LicenseManager.clear();
        launch();

        assertTrue(dashboard() instanceof FirstRunWizardLicenseExpiredFragment);
        // the store opened from here and left unpaid keeps the expired screen and the first run
        dashboard().getView().findViewById(com.brilabex.traffic.R.id.buyButton).performClick();
        SearchScreens.settle();
        mActivity.onBackPressed();
        SearchScreens.settle();
        assertTrue(dashboard() instanceof FirstRunWizardLicenseExpiredFragment);
        assertTrue(EngineState.isFirstRun());
        dashboard().getView().findViewById(R.id.enterCodeButton).performClick();
        SearchScreens.settle();
        assertTrue(dashboard() instanceof FirstRunWizardStartFragment);
        assertTrue(dashboard().getArguments().getBoolean("arg_expired_license"));
    }

    @Test
    public void invalidEmailIsRefusedAndSkipGoesOn() {
        dashboard().getView().findViewById(R.id.proceed_animator).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");

        final Fragment email = dashboard();
        ((EditText) email.getView().findViewById(com.brilabex.traffic.R.id.email)).setText("jane@");
        email.getView().findViewById(R.id.frw_email_confirm).performClick();
        SearchScreens.settle();
        assertTrue(dashboard() instanceof FrwEmailFragment);
        assertEquals(null, EngineState.getUserMail());

        email.getView().findViewById(R.id.skipButton).performClick();
        SearchScreens.settle();
        assertTrue(dashboard() instanceof FrwFragment);
    }
    @Test
    public void anotherCountryIsPickedFromTheStoreList() {
        EngineState.setStoreList("-2",
                new ComponentEntry("base", "Base data", null, 0, "base", null, 100, 0, 0, 0, true,
                        ComponentEntry.InstallStatus.IsNotInstalled, false),
                new GroupEntry("europe", "Europe", null, 0),
                new ComponentEntry("svk", "Slovakia", null, 1, "svk", null, 200, 0, 2, 0, false,
                        ComponentEntry.InstallStatus.IsNotInstalled, false));

        dashboard().getView().findViewById(R.id.choose_other).performClick();
        SearchScreens.settle();
        final Fragment select = dashboard();
        assertTrue(select instanceof MultiSelectComponentsFragment);
        final RecyclerView list = laidOut(select.getView().findViewById(R.id.componentsList));
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        ((android.support.v7.widget.Toolbar) select.getView().findViewById(com.brilabex.traffic.R.id.toolbar))
                .getMenu().performIdentifierAction(R.id.action_store_confirm, 0);
        SearchScreens.settle();

        // the list's mandatory data goes along, unshown
        assertEquals(Arrays.asList("base", "svk"), EngineState.getInstallRequests());
        assertTrue(dashboard() instanceof FrwEmailFragment);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
