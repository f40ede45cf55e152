package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.views.QuickMenuView;

/**
 * Turns voice instructions on. Locked once a trial has expired, when the voice stays muted.
 */
class SoundsOnSubQuickMenuItem extends SoundsSubQuickMenuItem {

    SoundsOnSubQuickMenuItem(Context context, SoundsQuickMenuItem soundsQuickMenuItem) {
        super(context, soundsQuickMenuItem);
    }

    @Override
    public String getItemTrackingName() {
        return "sounds on";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds_soundsOn;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.o7;
    }

    @Override
    boolean isSelected() {
        return SoundsQuickMenuItem.isVoiceOn();
    }

    @Override
    public boolean isLocked() {
        return LicenseManager.isTrial() && LicenseManager.isTrialExpired();
    }

    @Override
    public boolean isLockable() {
        return !mHideMonetization && isLocked();
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        SoundsQuickMenuItem.setVoiceInstructions(activity, true);
        return super.doAction(activity, quickMenuView);
    }
}
