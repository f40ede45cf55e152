package com.brilabex.aura.quickmenu.items;

import android.content.Context;

import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.license.LicenseManager;

/**
 * An item that can be locked behind a licence. During a running trial, with the feature that
 * hides monetization in trial on, its lock is not advertised.
 */
abstract class PremiumQuickMenuItem extends QuickMenuItem {

    boolean mHideMonetization;

    PremiumQuickMenuItem(Context context) {
        super(context);
        mHideMonetization = hideMonetization();
    }

    @Override
    public void syncLocks() {
        mHideMonetization = hideMonetization();
    }

    private static boolean hideMonetization() {
        return BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL && LicenseManager.isTrial() && !LicenseManager.isTrialExpired();
    }
}
