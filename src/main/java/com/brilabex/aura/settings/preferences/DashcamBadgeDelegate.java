/*
 * Badge delegate for the dashcam setting. A click opens the dashcam page through BrilabexMain, and
 * the unlock badge shows only for premium or paid users who lack a dashcam license.
 */
package com.brilabex.aura.settings.preferences;

import android.view.View;

import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.license.LicenseManager;

public class DashcamBadgeDelegate extends PremiumBadgeDelegate {

    @Override
    public void onClick(View v) {
        // The click does nothing when getInstance returns null.
        BrilabexMain main = BrilabexMain.getInstance();
        if (main != null) {
            main.OpenMyBrilabex("dashcam", 1, "dashcam_settings");
        }
    }

    @Override
    protected boolean showUnlock() {
        return (mPremium || mPaid) && !LicenseManager.hasDashCamLicense();
    }
}
