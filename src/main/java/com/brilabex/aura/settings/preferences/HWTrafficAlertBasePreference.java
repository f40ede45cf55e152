/*
 * Switch preference base for a traffic alert: each click toggles the switch through the parent,
 * then schedules or cancels the alarm for the action string a subclass supplies.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.trafficnotifications.TrafficAlarmReciever;

public abstract class HWTrafficAlertBasePreference extends StyleableSwitchPreference {

    public HWTrafficAlertBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
        super.onClick();

        // Read after super.onClick() has toggled the switch; true is assumed when nothing is
        // stored.
        boolean alertEnabled = getPersistedBoolean(true);
        if (alertEnabled) {
            TrafficAlarmReciever.setAlarm(getContext(), getTrafficAction());
        } else {
            TrafficAlarmReciever.cancelAlarm(getContext(), getTrafficAction());
        }
    }

    protected abstract String getTrafficAction();
}
