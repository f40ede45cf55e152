/*
 * Settings entry that opens the fuel settings screen and shows the chosen fuel type as its
 * summary. initPref points the inherited fragment class name at FuelSettingsFragment, and a
 * fuel-prices premium badge delegate is supplied for the parent class to use.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.settings.fragments.FuelSettingsFragment;

public class FuelTypePreference extends FragmentPreference {

    public FuelTypePreference(Context context) {
        super(context);
    }

    public FuelTypePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FuelTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PremiumBadgeDelegate providePremiumBadgeDelegate() {
        return new PremiumFuelPricesBadgeDelegate();
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);
        mClassName = FuelSettingsFragment.class.getName();
    }

    @Override
    protected String getSummaryString(Context context) {
        // Falls back to type 0 when nothing has been persisted yet; FuelInfo turns the stored
        // integer into the displayed name.
        int fuelType = getPersistedInt(0);
        return FuelInfo.getTypeName(context, fuelType);
    }
}
