/*
 * Icon-text entry whose click dispatches on its preference key: the rate-app key calls
 * SettingsManager.rateApp, the online-help key calls SettingsManager.help, and any other key does
 * nothing.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.settings.data.SettingsManager;

public class OnlineApplicationPreference extends IconTextPreference {

    private String mKey = null;

    public OnlineApplicationPreference(Context context) {
        super(context);
        init();
    }

    public OnlineApplicationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnlineApplicationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Cached once after the super constructor has run, so onClick compares this stored key
        // rather than reading it again.
        mKey = getKey();
    }

    @Override
    protected void onClick() {
        Context context = getContext();

        if (mKey.equals(context.getString(R.string.settings_info_rate_this_app)))
            SettingsManager.rateApp(context);
        else if (mKey.equals(context.getString(R.string.settings_info_help_online)))
            SettingsManager.help(context);
    }
}
