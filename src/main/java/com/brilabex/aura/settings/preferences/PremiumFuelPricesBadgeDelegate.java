package com.brilabex.aura.settings.preferences;

import com.brilabex.aura.license.LicenseManager;

/**
 * Fuel prices are unlocked by their own licence.
 */
public class PremiumFuelPricesBadgeDelegate extends PremiumBadgeDelegate {

    @Override
    protected boolean showUnlock() {
        return (mPremium || mPaid) && !LicenseManager.hasFuelPricesLicense();
    }
}
