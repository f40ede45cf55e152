/*
 * Decides whether a moment falls in user-set time windows read from default shared preferences.
 * One window is a weekday morning window for leaving home, the other an afternoon window for
 * leaving work. Both public checks read their four bounds, take hour and minute from the calendar,
 * and pass them to one shared inclusive range test.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Defaults to 06:45 through 09:15 when nothing is stored; Saturday and Sunday return false
     * without testing the time.
     */
    public static boolean isWorkDayMorning(Context context, Calendar time) {
        boolean isWorkTime = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int startHours = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_from_hours), 6);
        int startMins = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_from_minutes), 45);
        int endHours = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_to_hours), 9);
        int endMins = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_home_to_minutes), 15);

        if (!isWeekend(time)) {
            int hours = time.get(Calendar.HOUR_OF_DAY);
            int mins = time.get(Calendar.MINUTE);

            isWorkTime = isTheTimeBetweenSelectedRange(hours, mins, startHours, startMins, endHours, endMins);
        }

        return isWorkTime;
    }

    /**
     * Defaults to 16:30 through 18:30, and unlike the morning check it applies on any day of the
     * week.
     */
    public static boolean isAfterWork(Context context, Calendar time) {
        boolean isWorkTime = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int startHours = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_from_hours), 16);
        int startMins = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_from_minutes), 30);
        int endHours = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_to_hours), 18);
        int endMins = prefs.getInt(context.getString(R.string.settings_smart_bluetooth_leave_work_to_minutes), 30);

        int hours = time.get(Calendar.HOUR_OF_DAY);
        int mins = time.get(Calendar.MINUTE);

        isWorkTime = isTheTimeBetweenSelectedRange(hours, mins, startHours, startMins, endHours, endMins);

        return isWorkTime;
    }

    private static boolean isWeekend(Calendar time) {
        int dayOfWeek = time.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * Both ends are inclusive to the minute: with 06:45 to 09:15, the times 06:45 and 09:15 pass
     * while 06:44 and 09:16 fail, and any hour strictly between the bounds passes whatever its
     * minutes. The start hour must not be later than the end hour, because the first test needs
     * startHours <= hours <= endHours.
     */
    private static boolean isTheTimeBetweenSelectedRange(int hours, int mins, int startHours, int startMins, int endHours, int endMins) {
        boolean isWorkTime = false;

        if (hours >= startHours && hours <= endHours) {
            if (hours == startHours) {
                if (mins >= startMins) {
                    isWorkTime = true;
                }
            } else if (hours == endHours) {
                if (mins <= endMins) {
                    isWorkTime = true;
                }
            } else {
                isWorkTime = true;
            }
        }

        return isWorkTime;
    }

}
