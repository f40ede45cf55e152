/*
 * Dialog preference base that lets the user pick a traffic alert time with a TimePicker, stores
 * the hour and minute under two keys set by the subclass, and shows the time as the summary.
 * onBindView loads the stored values, or the subclass defaults, into mHour and mMinute.
 * onBindDialogView copies them into the picker made by onCreateDialogView, and onDialogClosed
 * either saves the picked time and reschedules the alarm or reloads the stored values. Subclass
 * constructors must set both key fields before the preference is bound.
 */
package com.brilabex.aura.settings.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.StyleablePreference;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.trafficnotifications.TrafficAlarmReciever;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class HWTrafficAlertTimeBasePreference extends DialogPreference implements StyleablePreference {

    /**
     * The three formatters are shared statics; the time-units setting read in the constructor
     * picks which one formats the summary.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT_24H = new SimpleDateFormat("HH:mm");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT_12H = new SimpleDateFormat("hh:mm");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATA_FORMAT_12H_AM_PM = new SimpleDateFormat("hh:mm a");

    private TimePicker mTimePicker = null;
    private int mHour = 0;
    private int mMinute = 0;
    /**
     * Left null here; subclass constructors assign them after super returns, and every
     * SharedPreferences read and write uses them.
     */
    protected String mHourSettingsKey = null;
    protected String mMinuteSettingsKey = null;
    /**
     * Native time-units setting captured once at construction; 0 is 24-hour, 1 is 12-hour and 2 is
     * 12-hour with AM/PM, as the switch below handles them.
     */
    private final int mTimeFormat;

    public HWTrafficAlertTimeBasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title from XML is passed through the core string table; the dialog title is blanked.
        setTitle(ResourceManager.getCoreString(getTitle()));
        setDialogTitle("");

        mTimeFormat = SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eTimeUnits);
    }

    @Override
    protected void onBindView(View view) {
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        mHour = sharedPreferences.getInt(mHourSettingsKey, getDefaultHour());
        mMinute = sharedPreferences.getInt(mMinuteSettingsKey, getDefaultMinute());
        setSummary(getFormattedTime(mHour, mMinute));
        super.onBindView(view);
    }

    @SuppressLint("DefaultLocale")
    private String getFormattedTime(int hours, int minutes) {
        // Builds a Date for today at the given hour and minute. For 17:05 the result is "17:05",
        // "05:05" or "05:05 PM" depending on mTimeFormat; any other format value leaves the empty
        // string.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        Date _24HourDt = calendar.getTime();
        String formattedTime = "";

        switch (mTimeFormat)
        {
            case 0: //E_TIME_24 24-hours' time format
                formattedTime = DATE_FORMAT_24H.format(_24HourDt);
            break;
            case 1: //E_TIME_12 12-hours' time format
                formattedTime = DATE_FORMAT_12H.format(_24HourDt);
            break;
            case 2: //E_TIME_12_PM AM/PM time format
                formattedTime = DATA_FORMAT_12H_AM_PM.format(_24HourDt);
            break;
        }

        return formattedTime;
    }

    @Override
    protected View onCreateDialogView() {
        mTimePicker = new TimePicker(getContext());
        // Only format 0 gets a 24-hour picker; both 12-hour formats use the AM/PM picker.
        mTimePicker.setIs24HourView(mTimeFormat == 0);
        return mTimePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // mHour and mMinute were set in onBindView or the last onDialogClosed, so the picker opens
        // at the stored time.
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);
    }

    @Override
    protected void onDialogClosed (boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        if (positiveResult) {
            // OK saves the picker values under both keys and refreshes the summary before
            // rescheduling.
            mHour = mTimePicker.getCurrentHour();
            mMinute = mTimePicker.getCurrentMinute();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(mHourSettingsKey, mHour);
            editor.putInt(mMinuteSettingsKey, mMinute);
            editor.apply();

            setSummary(getFormattedTime(mHour, mMinute));

            // whenever time changes, reschedule the notification
            TrafficAlarmReciever.setAlarm(getContext(), getTrafficAction());

        } else {    // read parameters from storage
            // Cancel discards the picker's values by reloading what is stored, so the next dialog
            // opens at the saved time again.
            mHour = sharedPreferences.getInt(mHourSettingsKey, getDefaultHour());
            mMinute = sharedPreferences.getInt(mMinuteSettingsKey, getDefaultMinute());
        }
    }

    protected abstract int getDefaultHour();
    protected abstract int getDefaultMinute();

    protected abstract String getTrafficAction();

    @Override
    public void style(View view) {
    }
}
