package com.brilabex.aura.managemaps;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.managemaps.fragment.OnlineManageMapsFragment;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.GroupEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing maps: the installed list with its updates and uninstall, and the online list by region. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManageMapsTest {

    private ActivityController<OfflineHomeActivity> mController;
    private OfflineHomeActivity mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("cze", "svk");
        mController = SearchScreens.launch();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        SearchScreens.close(mController);
    }

    private static ComponentEntry component(String id, String region, int position, long size, boolean mandatory,
                                            ComponentEntry.InstallStatus status) {
        return new ComponentEntry(id, region.toUpperCase(), null, position, region, null, size, 0, position, 0, mandatory, status, false);
    }

    private static ComponentGroupEntry group(String id, String name, String iso, ComponentEntry... regions) throws Exception {
        final Constructor<ComponentGroupEntry> constructor = ComponentGroupEntry.class.getDeclaredConstructor(
                String.class, String.class, String.class, int.class, ComponentEntry[].class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(id, name, null, 0, regions, iso);
    }

    private OfflineManageMapsFragment openInstalled(boolean hasUpdate) {
        final Bundle data = new Bundle();
        data.putBoolean("fragment_has_update", hasUpdate);
        Fragments.getBuilder(mActivity, R.id.layer_dashboard)
                .forClass(OfflineManageMapsFragment.class)
                .withTag("fragment_manage_maps_offline")
                .setData(data)
                .addToBackStack(true)
                .add();
        SearchScreens.settle();
        return (OfflineManageMapsFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_maps_offline");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Confirms the dialog a step showed, if it did (e.g. the warning about downloading without Wi-Fi). */
    private void confirm(String tag) {
        final DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            SearchScreens.settle();
        }
    }

    @Test
    public void installedMapIsUninstalledAfterConfirming() {
        final OfflineManageMapsFragment maps = openInstalled(false);
        final RecyclerView list = laidOut(maps.getView().findViewById(R.id.mapsRecycler));
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        SearchScreens.settle();
        confirm("map_delete_confirmation");

        assertEquals(Collections.singleton("svk"), ComponentManager.getInstalledIsoCodes());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void updatesAreInstalledMandatoryFirstThenSmallestFirst() {
        EngineState.setConnected(true);
        EngineState.setStoreList(EngineState.UPDATES_LIST,
                component("cze-2", "cze", 0, 900, false, ComponentEntry.InstallStatus.IsUpdateAvailable),
                component("svk-2", "svk", 1, 300, false, ComponentEntry.InstallStatus.IsUpdateAvailable),
                component("speedcams-2", "speedcams", 2, 50, true, ComponentEntry.InstallStatus.IsUpdateAvailable));

        final OfflineManageMapsFragment maps = openInstalled(true);
        maps.getView().findViewById(R.id.updateButton).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");

        assertEquals(Arrays.asList("speedcams-2", "svk-2", "cze-2"), EngineState.getInstallRequests());
    }

    @Test
    public void deletingAMapAlsoDropsItsRegionsUpdate() throws Exception {
        EngineState.setConnected(true);
        EngineState.setStoreList(EngineState.UPDATES_LIST,
                group("cze-2", "Czechia", "cze",
                        component("cze-pr", "czepr", 0, 200, false, ComponentEntry.InstallStatus.IsUpdateAvailable)));
        final OfflineManageMapsFragment maps = openInstalled(true);
        assertEquals(View.VISIBLE, maps.getView().findViewById(R.id.updateLayout).getVisibility());

        laidOut(maps.getView().findViewById(R.id.mapsRecycler)).getChildAt(0).performClick();
        SearchScreens.settle();
        confirm("map_delete_confirmation");

        assertEquals(Collections.singleton("svk"), ComponentManager.getInstalledIsoCodes());
        assertEquals(View.GONE, maps.getView().findViewById(R.id.updateLayout).getVisibility());
    }

    private OfflineManageMapsFragment openFromTheDrawer() {
        ((NavigationView) mActivity.findViewById(R.id.navigationDrawerMenu)).getMenu()
                .performIdentifierAction(R.id.navigationDrawerManageMaps, 0);
        SearchScreens.settle();
        return (OfflineManageMapsFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.layer_dashboard);
    }

    @Test
    public void afterUpdateAllNoUpdateIsOfferedAgain() {
        EngineState.setConnected(true);
        EngineState.setStoreList(EngineState.UPDATES_LIST,
                component("cze-2", "cze", 0, 900, false, ComponentEntry.InstallStatus.IsUpdateAvailable),
                component("svk-2", "svk", 1, 300, false, ComponentEntry.InstallStatus.IsUpdateAvailable));
        openFromTheDrawer().getView().findViewById(R.id.updateButton).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");
        ComponentEventsReceiver.onInstallFinished("svk-2");
        ComponentEventsReceiver.onInstallFinished("cze-2");
        SearchScreens.settle();
        mActivity.onBackPressed();
        SearchScreens.settle();

        final View maps = openFromTheDrawer().getView();
        assertEquals(View.GONE, maps.findViewById(R.id.updateLayout).getVisibility());
        maps.findViewById(R.id.mapsFloatingButton).performClick();
        SearchScreens.settle();
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_maps"));
    }

    @Test
    public void regionFromTheOnlineListIsDownloadedWithOneNotification() throws Exception {
        EngineState.setConnected(true);
        EngineState.setStoreList(EngineState.MANAGE_MAPS_LIST,
                group("deu", "Germany", "deu",
                        component("deu-by", "deuby", 0, 400, false, ComponentEntry.InstallStatus.IsNotInstalled),
                        component("deu-be", "deube", 1, 100, false, ComponentEntry.InstallStatus.IsNotInstalled)));

        final OfflineManageMapsFragment maps = openInstalled(false);
        maps.getView().findViewById(R.id.mapsFloatingButton).performClick();
        SearchScreens.settle();
        final OnlineManageMapsFragment online = (OnlineManageMapsFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_maps");
        RecyclerView list = laidOut(online.getView().findViewById(R.id.mapsRecycler));
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        SearchScreens.settle();
        final OnlineManageMapsFragment regions = (OnlineManageMapsFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_region_maps");
        list = laidOut(regions.getView().findViewById(R.id.mapsRecycler));
        // the group, the "all regions" header, then the regions
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(3).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");

        assertEquals(Arrays.asList("deu-be"), EngineState.getInstallRequests());
        final NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void theListBelowAFolderFollowsDownloadsAgainOnceTheFolderIsClosed() {
        EngineState.setConnected(true);
        final ComponentEntry austria = component("aut", "aut", 1, 300, false, ComponentEntry.InstallStatus.IsNotInstalled);
        EngineState.setStoreList(EngineState.MANAGE_MAPS_LIST, new GroupEntry("europe", "Europe", null, 0) {
            @Override
            public EViewType getType() {
                return EViewType.TYPE_FOLDER;
            }
        }, austria);
        EngineState.setStoreList("europe", component("deu", "deu", 0, 400, false, ComponentEntry.InstallStatus.IsNotInstalled));
        openInstalled(false).getView().findViewById(R.id.mapsFloatingButton).performClick();
        SearchScreens.settle();
        final OnlineManageMapsFragment online = (OnlineManageMapsFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_maps");
        laidOut(online.getView().findViewById(R.id.mapsRecycler)).getChildAt(0).performClick();
        SearchScreens.settle();
        mActivity.onBackPressed();
        SearchScreens.settle();

        ComponentEventsReceiver.onInstallWaiting("aut");
        SearchScreens.settle();
        assertTrue(austria.isDownloading());
    }

    /** Draws the screen as the display does: the bars' animations take their first, then their last frame. */
    private void drawTheScreen() {
        final View screen = mActivity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        screen.draw(canvas);
        SearchScreens.settle();
        screen.draw(canvas);
    }

    @Test
    public void bothFreeSpaceBarsMoveToTheFreeSpace() {
        // 100 MB, 50 MB free
        ShadowStatFs.registerStats("/", 25600, 12800, 12800);
        final ProgressBar bar = openInstalled(false).getView().findViewById(R.id.mapsEmptySpaceProgressBar);
        drawTheScreen();

        assertEquals(50, bar.getProgress());
        assertEquals(50, bar.getSecondaryProgress());
    }

    @Test
    public void afterAnInstallBothFreeSpaceBarsMoveToTheFreeSpace() {
        EngineState.setConnected(true);
        ShadowStatFs.registerStats("/", 25600, 12800, 12800);
        EngineState.setStoreList(EngineState.MANAGE_MAPS_LIST,
                component("aut", "aut", 0, 10L << 20, false, ComponentEntry.InstallStatus.IsNotInstalled));
        openInstalled(false).getView().findViewById(R.id.mapsFloatingButton).performClick();
        SearchScreens.settle();
        final View online = mActivity.getSupportFragmentManager().findFragmentByTag("fragment_manage_maps").getView();
        drawTheScreen();
        laidOut(online.findViewById(R.id.mapsRecycler)).getChildAt(0).performClick();
        SearchScreens.settle();
        confirm("wifi_warning");
        drawTheScreen();

        // the install took more than the map's size: 30 MB are left
        ShadowStatFs.registerStats("/", 25600, 7680, 7680);
        ComponentEventsReceiver.onInstallFinished("aut");
        SearchScreens.settle();
        drawTheScreen();
        final ProgressBar bar = online.findViewById(R.id.mapsEmptySpaceProgressBar);
        assertEquals(30, bar.getProgress());
        assertEquals(30, bar.getSecondaryProgress());
    }
}
