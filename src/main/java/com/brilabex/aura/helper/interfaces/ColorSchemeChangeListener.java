package com.brilabex.aura.helper.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brilabex.aura.settings.data.SettingsManager;

public interface ColorSchemeChangeListener {

    void onColorSchemeChanged(SettingsManager.EColorScheme colorScheme);

    /**
     * Told when the activity has switched its day/night scheme (local broadcast
     * "color_scheme_changed").
     */
    interface ColorSchemeBroadcastReceiver {
        void onColorSchemeChanged();
    }

    /**
     * Listens for the activity's "color_scheme_changed" local broadcast on behalf of one receiver.
     */
    class ColorSchemeBroadcastDelegate {
        public static final String ACTION_COLOR_SCHEME_CHANGED = "color_scheme_changed";

        private Context mContext;
        private BroadcastReceiver mBroadcastReceiver;

        public ColorSchemeBroadcastDelegate register(Context context, final ColorSchemeBroadcastReceiver receiver) {
            unregister();
            mContext = context.getApplicationContext();
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onColorSchemeChanged();
                }
            };
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                    new IntentFilter(ACTION_COLOR_SCHEME_CHANGED));
            return this;
        }

        public void unregister() {
            if (mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }
    }
}
