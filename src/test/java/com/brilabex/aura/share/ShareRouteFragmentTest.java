package com.brilabex.aura.share;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.briroto.android.testing.ShareServer;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;
import com.brilabex.aura.navigate.LaunchedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import standin.engine.EngineState;
import standin.engine.ShadowLicenseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification centre's location-sharing item opens the share screen over the map, which
 * sends the drive to an e-mail address through the sharing server's local replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRouteFragmentTest {

    private ShareServer mServer;
    private LaunchedApp mApp;

    @Before
    public void setUp() throws Exception {
        EngineState.reset();
        mServer = new ShareServer().start();
        System.setProperty(ShareServer.BASE_URL_PROPERTY, mServer.baseUrl());
        mApp = LaunchedApp.launch();
    }

    @After
    public void tearDown() {
        mApp.finish();
        ShadowLicenseInfo.setLocationShareLicense(false);
        BrirotoWrapper.getInstance().destroy();
        mServer.stop();
        System.clearProperty(ShareServer.BASE_URL_PROPERTY);
    }

    @Test
    public void notificationOpensTheShareScreenWhichSharesTheDrive() throws Exception {
        ShadowLicenseInfo.setLocationShareLicense(true);
        LicenseManager.clear();
        final View screen = openShareScreen();
        assertTrue(mApp.inLayer(R.id.layer_overlay) instanceof ShareRouteFragment);
        waitFor(() -> mServer.accounts().size() == 1);

        ((EditText) screen.findViewById(R.id.shareRouteAddress)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.shareRouteMessage)).setText("On my way");
        screen.findViewById(R.id.shareRouteSend).performClick();
        mApp.settle();

        assertTrue(BrirotoWrapper.getInstance().isSharing());
        assertNull(mApp.byTag("share_route_fragment"));
        waitFor(() -> mServer.tickets().size() == 1);
        final ShareServer.Ticket ticket = mServer.tickets().get(0);
        waitFor(() -> ticket.invites.size() == 1);
        assertEquals("On my way", ticket.property("message").getAsString());
        assertEquals(60 * 60 * 1000, ticket.endTime - ticket.startTime, 5000);
        assertEquals("ann@example.com", ticket.invites.get(0).address);
    }

    @Test
    public void withoutTheLicenceSendOpensTheStoreAndSendsNothing() {
        final View screen = openShareScreen();
        ((EditText) screen.findViewById(R.id.shareRouteAddress)).setText("ann@example.com");
        screen.findViewById(R.id.shareRouteSend).performClick();
        mApp.settle();

        assertEquals(Collections.singletonList(""), EngineState.getOpenedStoreProducts());
        assertNotNull(mApp.byTag("share_route_fragment"));
        assertFalse(BrirotoWrapper.getInstance().isSharing());
        assertTrue(mServer.tickets().isEmpty());
    }

    private View openShareScreen() {
        NotificationCenterItem.create(1, NotificationCenterItem.NOTIFICATION_LOCATION_SHARING,
                NotificationCenterItem.TYPE_ACTION, 0, "Sharing").onClick(mApp.activity());
        mApp.settle();
        return mApp.byTag("share_route_fragment").getView();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
