package com.brilabex.aura.license;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.engine.ShadowLicenseInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    @After
    public void tearDown() {
        LicenseManager.clear();
    }

    @Test
    public void reportsUnlicensedInstall() {
        assertFalse(LicenseManager.hasPremiumLicense());
        assertFalse(LicenseManager.hasTrafficLicense());
        assertFalse(LicenseManager.hasDashCamLicense());
        assertFalse(LicenseManager.isTrial());
        assertFalse(LicenseManager.isTrialExpired());
        assertEquals(0, LicenseManager.getTrialDays());
    }

    @Test
    public void cachesAnswersUntilCleared() {
        LicenseManager.hasPremiumLicense();
        LicenseManager.hasSpeedcamLicense();
        int asked = ShadowLicenseInfo.getQueryCount();

        LicenseManager.hasPremiumLicense();
        LicenseManager.hasSpeedcamLicense();
        assertEquals(asked, ShadowLicenseInfo.getQueryCount());

        LicenseManager.clear();
        assertFalse(LicenseManager.hasPremiumLicense());
        assertFalse(LicenseManager.hasSpeedcamLicense());
        assertEquals(asked + 2, ShadowLicenseInfo.getQueryCount());
    }
}
