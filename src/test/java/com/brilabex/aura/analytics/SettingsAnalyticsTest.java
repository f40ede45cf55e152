package com.brilabex.aura.analytics;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.providers.LicenceStateInfinarioProvider;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderById;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderByName;
import com.brilabex.aura.settings.fragments.DropboxSettingsFragment;
import com.brilabex.aura.settings.fragments.FuelSettingsFragment;
import com.brilabex.aura.settings.fragments.NavigationSettingsFragment;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The attributes the settings and licence providers give the events the app tracks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAnalyticsTest {

    private static Map<String, Object> fill(InfinarioAnalyticsLogger.AttributeProvider provider) {
        Map<String, Object> attributes = new HashMap<>();
        provider.fillAttributes(attributes);
        return attributes;
    }

    @Test
    public void trackedEventReachesTheSdkStandInWithItsAttributes() throws InterruptedException {
        InfinarioAnalyticsLogger.getInstance(RuntimeEnvironment.getApplication())
                .track("settings_browsing", new SettingsInfinarioProviderById(R.xml.l, "entered"));

        final String expected = "track settings_browsing {settings_navigation=entered}";
        boolean logged = false;
        for (int i = 0; i < 100 && !logged; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Infinario")) {
                logged |= expected.equals(item.msg);
            }
            if (!logged) {
                Thread.sleep(20);
            }
        }
        assertTrue(logged);
    }

    @Test
    public void settingsScreensAreFiledUnderTheirOwnKeys() {
        assertEquals("exited", fill(new SettingsInfinarioProviderById(R.xml.i, "exited")).get("settings_dashcam"));
        assertEquals("entered", fill(new SettingsInfinarioProviderById(R.xml.p, "entered")).get("settings_notifications and sounds"));
        assertTrue(fill(new SettingsInfinarioProviderById(R.xml.q, "entered")).isEmpty());

        assertEquals("exited", fill(new SettingsInfinarioProviderByName(FuelSettingsFragment.class.getName(), "exited")).get("settings_fuel prices"));
        assertEquals("entered", fill(new SettingsInfinarioProviderByName(DropboxSettingsFragment.class.getName(), "entered")).get("settings_backup and restore"));
        assertTrue(fill(new SettingsInfinarioProviderByName(NavigationSettingsFragment.class.getName(), "entered")).isEmpty());
    }

    @Test
    public void unlicensedStateIsReportedAndRemembered() {
        Map<String, Object> attributes = fill(new LicenceStateInfinarioProvider(RuntimeEnvironment.getApplication()));

        assertEquals("unknown", attributes.get("license type"));
        assertEquals(false, attributes.containsKey("trial expiration"));
        assertEquals("unknown", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("key_cached_license", null));
    }
}
