package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Alert switch for the work-to-home direction.
 */
public class WorkToHomeTrafficAlertPreference extends HWTrafficAlertBasePreference {

    public WorkToHomeTrafficAlertPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTrafficAction() {
        return "ACTION_TRAFFIC_WORK_TO_HOME";
    }
}
