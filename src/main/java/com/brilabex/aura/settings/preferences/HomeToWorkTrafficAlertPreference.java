/*
 * Switch for the home-to-work traffic alert; its action string is what the base class hands to
 * TrafficAlarmReciever when scheduling or cancelling.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class HomeToWorkTrafficAlertPreference extends HWTrafficAlertBasePreference {

    public HomeToWorkTrafficAlertPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_HOME_TO_WORK";
    }
}
