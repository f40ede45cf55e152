package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class WorkToHomeTrafficAlertTimePreference extends HWTrafficAlertTimeBasePreference {
    public WorkToHomeTrafficAlertTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHourSettingsKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_hour);
        mMinuteSettingsKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_minute);
    }

    @Override
    protected int getDefaultHour() {
        // Without a stored time, the alert defaults to 17:00.
        return 17;
    }

    @Override
    protected int getDefaultMinute() {
        return 0;
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_WORK_TO_HOME";
    }
}
