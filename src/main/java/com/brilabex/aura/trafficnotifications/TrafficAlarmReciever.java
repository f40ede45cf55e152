/*
 * Schedules, re-arms and cancels the two daily traffic alarms, and copies the home and work
 * positions into default preferences so the service can read them. setAlarm picks the preference
 * keys and default hour for one trip, refreshes the stored positions, cancels any pending alarm,
 * then arms a wake-up alarm when the feature, the user's switch and a known destination allow it.
 * When an alarm fires, onReceive starts the notification service under a wake lock and calls
 * setAlarm again; after a reboot it re-arms both trips.
 */
package com.brilabex.aura.trafficnotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;

import java.util.Calendar;

public class TrafficAlarmReciever extends WakefulBroadcastReceiver {

    /**
     * Cancelling works because getPendingIntent rebuilds an equal intent for the same action; the
     * other trip's alarm is left alone.
     */
    public static void cancelAlarm(Context context, String action) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getPendingIntent(context, action);
        alarmMgr.cancel(alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Alarms do not survive a reboot, so boot broadcasts, including two quick-boot actions,
        // re-arm both trips.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.QUICKBOOT_POWERON".equals(action) ||
                "com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) {
            setAlarm(context, TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);
            setAlarm(context, TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME);
        } else if (TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK.equals(action) ||
                TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            // With the feature off, a firing alarm neither starts the service nor re-arms itself.
            if (BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS) {
                Intent trafficIntent = new Intent(context, TrafficNotificationService.class);
                trafficIntent.setAction(action);
                // startWakefulService keeps a wake lock until the service calls
                // completeWakefulIntent; setAlarm then schedules the next run, which moves to the
                // next day once the set time has passed.
                startWakefulService(context, trafficIntent);
                setAlarm(context, action);
            }
        }
    }

    public enum EMemoOperation {
        DELETE, SAVE
    }

    /**
     * Unknown actions return before anything changes; for a known action the alarm is always
     * cancelled first, so a switched-off trip or an unknown destination leaves no alarm behind.
     */
    public static void setAlarm(Context context, String action) {
        String homeHourKey = null, homeMinuteKey = null, homeSwitchKey = null;
        int defaultHour;
        MemoItem.EMemoType memo = null;
        if (TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK.equals(action)) {
            homeHourKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_hour);
            homeMinuteKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work_minute);
            homeSwitchKey = context.getString(R.string.settings_route_traffic_notifications_home_to_work);
            // The memo checked is the trip's destination, so home-to-work needs a known work
            // place; 8 and 17 are the hours used when no time was stored.
            memo = MemoItem.EMemoType.memoWork;
            defaultHour = 8;
        } else if (TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            homeHourKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_hour);
            homeMinuteKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home_minute);
            homeSwitchKey = context.getString(R.string.settings_route_traffic_notifications_work_to_home);
            memo = MemoItem.EMemoType.memoHome;
            defaultHour = 17;
        } else {
            return;
        }

        // Both positions are refreshed from the map before the check, so the service reads current
        // coordinates; a place the map lacks keeps whatever was stored.
        updateMemo(context, MemoItem.EMemoType.memoHome, EMemoOperation.SAVE);
        updateMemo(context, MemoItem.EMemoType.memoWork, EMemoOperation.SAVE);

        cancelAlarm(context, action);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean enabledFeature = BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS;

        if (enabledFeature && isMemoKnown(context, memo) && sharedPref.getBoolean(homeSwitchKey, false)) {

            int hour = sharedPref.getInt(homeHourKey, defaultHour);
            int minute = sharedPref.getInt(homeMinuteKey, 0);

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = getPendingIntent(context, action);

            Calendar calendar = Calendar.getInstance();
            long currentTime = System.currentTimeMillis();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            // Example: set time 08:00 and now 09:30, so today's 08:00 is past and a day is added;
            // at 07:00 today's 08:00 is kept.
            if (calendar.getTimeInMillis() <= currentTime) {
                calendar.add(Calendar.DATE, 1);
            }

            // From KitKat on a plain set may be deferred by the system, so setExact keeps the
            // alarm at the chosen minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        }
    }

    /**
     * The request code is always 0, so the two trips' pending intents differ only by action, which
     * counts in intent equality; FLAG_UPDATE_CURRENT reuses a matching one.
     */
    private static PendingIntent getPendingIntent(Context context, String action) {
        Intent homeToWorkIntent = new Intent(context, TrafficAlarmReciever.class);
        homeToWorkIntent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, homeToWorkIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
    }

    /**
     * Prefers the live place from MemoManager and falls back to preferences, where -181 is the
     * default marking a missing coordinate; both latitude and longitude must be stored for the
     * place to count as known.
     */
    private static boolean isMemoKnown(Context context, MemoItem.EMemoType memoType) {
        MemoItem memoItem = null;
        if (memoType == MemoItem.EMemoType.memoWork) {
            memoItem = MemoManager.nativeGetWork();
        } else if (memoType == MemoItem.EMemoType.memoHome) {
            memoItem = MemoManager.nativeGetHome();
        } else {
            return false;
        }

        if (memoItem == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean memoKnown = true;
            if (memoType == MemoItem.EMemoType.memoHome) {
                if (sharedPref.getFloat(context.getString(R.string
                        .settings_route_traffic_notifications_home_lat), -181) == -181 ||
                        sharedPref.getFloat(context.getString(R.string
                                .settings_route_traffic_notifications_home_lon), -181) == -181) {
                    memoKnown = false;
                }
            } else {
                if (sharedPref.getFloat(context.getString(R.string
                        .settings_route_traffic_notifications_work_lat), -181) == -181 ||
                        sharedPref.getFloat(context.getString(R.string
                                .settings_route_traffic_notifications_work_lon), -181) == -181) {
                    memoKnown = false;
                }
            }
            return memoKnown;
        } else {
            return true;
        }
    }

    /**
     * SAVE copies the map's place into that place's preference keys and DELETE removes them; other
     * memo types do nothing, and SAVE with no place on the map leaves stored values untouched.
     */
    public static void updateMemo(Context context, MemoItem.EMemoType memoType, EMemoOperation operation) {
        String memoKeyLat = null;
        String memoKeyLon = null;
        MemoItem memo = null;

        if (memoType == MemoItem.EMemoType.memoHome) {
            memoKeyLat = context.getString(R.string.settings_route_traffic_notifications_home_lat);
            memoKeyLon = context.getString(R.string.settings_route_traffic_notifications_home_lon);
            memo = MemoManager.nativeGetHome();
        } else if (memoType == MemoItem.EMemoType.memoWork) {
            memoKeyLat = context.getString(R.string.settings_route_traffic_notifications_work_lat);
            memoKeyLon = context.getString(R.string.settings_route_traffic_notifications_work_lon);
            memo = MemoManager.nativeGetWork();
        } else {
            return;
        }

        if (operation == EMemoOperation.DELETE) {
            deleteMemo(context, memoKeyLat, memoKeyLon);
        }
        else if (operation == EMemoOperation.SAVE) {
            saveMemo(context, memo, memoKeyLat, memoKeyLon);
        }
    }

    private static void saveMemo(Context context, MemoItem memo, String memoKeyLat, String memoKeyLon) {
        if (memo != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPref.edit();
            LongPosition position = memo.getLongPosition();
            // Y goes to the latitude key and X to the longitude key, narrowed to float because
            // handleGetTraffic reads them back with getFloat.
            editor.putFloat(memoKeyLat, (float) position.getDoubleY());
            editor.putFloat(memoKeyLon, (float) position.getDoubleX());
            editor.apply();
        }
    }

    /**
     * After removal, reads return the -181 default, so the service skips any trip that needs this
     * place.
     */
    private static void deleteMemo(Context context, String memoKeyLat, String memoKeyLon) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(memoKeyLat);
        editor.remove(memoKeyLon);
        editor.apply();
    }
}
