package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.views.QuickMenuView;

/**
 * Turns voice instructions off.
 */
class SoundsOffSubQuickMenuItem extends SoundsSubQuickMenuItem {

    SoundsOffSubQuickMenuItem(Context context, SoundsQuickMenuItem soundsQuickMenuItem) {
        super(context, soundsQuickMenuItem);
    }

    @Override
    public String getItemTrackingName() {
        return "sounds off";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds_soundsOff;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.o6;
    }

    @Override
    boolean isSelected() {
        return !SoundsQuickMenuItem.isVoiceOn();
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        SoundsQuickMenuItem.setVoiceInstructions(activity, false);
        return super.doAction(activity, quickMenuView);
    }
}
