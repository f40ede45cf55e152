package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the sounds submenu; its icon shows whether voice instructions are on, off or muted.
 */
public class SoundsQuickMenuItem extends ActionItem {

    private int mIconResId;

    public SoundsQuickMenuItem(Context context) {
        super(context);
        mIconResId = currentIcon();
    }

    @Override
    public String getItemTrackingName() {
        return "sounds";
    }

    @Override
    protected int getTitleResId() {
        return R.string.anui_quickMenu_sounds;
    }

    @Override
    protected int getIconResId() {
        return mIconResId;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        List<QuickMenuItem> subItems = new ArrayList<>();
        subItems.add(new SoundsOnSubQuickMenuItem(activity, this));
        subItems.add(new SoundsOffSubQuickMenuItem(activity, this));
        quickMenuView.switchToMenu(subItems, R.string.anui_quickMenu_sounds);
        return 2;
    }

    /**
     * Reads the sound state again, for the next time this item is drawn.
     */
    void updateDrawable(Activity activity) {
        mIconResId = currentIcon();
    }

    static boolean isVoiceOn() {
        return !SettingsManager.nativeIsMuted() && SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr) != 0;
    }

    private static int currentIcon() {
        if (SettingsManager.nativeIsMuted()) {
            return R.drawable.o5;
        }
        return isVoiceOn() ? R.drawable.o7 : R.drawable.o6;
    }

    /**
     * Voice instructions on or off, in the engine and in the preference that mirrors it; either
     * choice lifts a global mute. In an expired trial the voice stays muted, and the toast says so.
     */
    static void setVoiceInstructions(Activity activity, boolean on) {
        SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eVoiceInstr, on);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.settings_sound_voice_instructions), on).apply();

        if (SettingsManager.nativeIsMuted()) {
            SettingsManager.nativeChangeMuteAsync();
        }

        if (!on) {
            GuiUtils.showInfoToast(activity, R.drawable.o6, R.string.anui_quickMenu_sounds_soundsOff);
        } else if (LicenseManager.isTrial() && LicenseManager.isTrialExpired()) {
            GuiUtils.showInfoToast(activity, R.drawable.o5, R.string.anui_quickMenu_sounds_toast_voiceMuted);
        } else {
            GuiUtils.showInfoToast(activity, R.drawable.o7, R.string.anui_quickMenu_sounds_soundsOn);
        }
    }
}
