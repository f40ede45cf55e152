/*
 * Time picker for the home-to-work traffic alert, defaulting to 08:00 when nothing is stored.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class HomeToWorkTrafficAlertTimePreference extends HWTrafficAlertTimeBasePreference {
    public HomeToWorkTrafficAlertTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keys are set right after super() so they exist before onBindView reads them; the action
        // string below matches HomeToWorkTrafficAlertPreference, so saving a time reschedules that
        // same alarm.
        mHourSettingsKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_hour);
        mMinuteSettingsKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_minute);
    }

    @Override
    protected int getDefaultHour() {
        return 8;
    }

    @Override
    protected int getDefaultMinute() {
        return 0;
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_HOME_TO_WORK";
    }
}
