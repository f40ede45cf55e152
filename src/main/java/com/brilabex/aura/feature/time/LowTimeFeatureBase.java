/*
 * Implements the time operations with Android clocks and java.util calendars, counting seconds
 * from the base getCurrentTime subtracts. getTime and convertTime share one static calendar: each
 * first calls ensureCalendar to pick the UTC or default zone, then reads or sets fields.
 */
package com.brilabex.aura.feature.time;

import android.os.SystemClock;

import com.brilabex.aura.clazz.TimeInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class LowTimeFeatureBase extends LowTimeFeature {
    protected LowTimeFeatureBase() {

    };

    /**
     * Created lazily on first use and reset before each later use.
     */
    private static GregorianCalendar sCalendar;

    @Override
    public long getTickCount() {
        // Milliseconds since boot, not counting deep sleep; meant for intervals, not wall-clock
        // time.
        return SystemClock.uptimeMillis();
    }

    // Seconds elapsed since 2001-01-01 00:00:00 UTC
    @Override
    public long getCurrentTime() {
        return (System.currentTimeMillis() - 978307200000L) / 1000;
    }

    @Override
    public Object getTime(long time, boolean utc) {
        ensureCalendar(utc);
        // Seconds are scaled to milliseconds before the millisecond base is added.
        sCalendar.setTime(new Date(time * 1000L + 978307200000L));

        TimeInfo obj = new TimeInfo();
        obj.nYear = sCalendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so January reads 1.
        obj.nMonth = sCalendar.get(Calendar.MONTH) + 1;
        obj.nDay = sCalendar.get(Calendar.DATE);
        obj.nHour = sCalendar.get(Calendar.HOUR_OF_DAY);
        obj.nMinute = sCalendar.get(Calendar.MINUTE);
        obj.nSecond = sCalendar.get(Calendar.SECOND);
        // Left as Calendar gives it: Sunday 1 through Saturday 7.
        obj.nDayInWeek = sCalendar.get(Calendar.DAY_OF_WEEK);

        return obj;
    }

    @Override
    public long convertTime(int year, byte month, byte day, byte hour, byte min, byte sec, boolean utc) {
        ensureCalendar(utc);
        // Month arrives as 1 to 12 and is shifted to Calendar's 0-based month.
        sCalendar.set(year, month - 1, day, hour, min, sec);

        // Integer division drops milliseconds; with utc, 2001-01-02 00:00:00 gives 86400.
        long calendarTimeStamp = sCalendar.getTimeInMillis() / 1000;
        long calendar20010101 = 978307200L;
        return calendarTimeStamp - calendar20010101;
    }

    private void ensureCalendar(boolean isUtcTimeZone) {
        if (sCalendar == null) {
            sCalendar = new GregorianCalendar();
            if (isUtcTimeZone) {
                sCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
        } else {
            // The zone is set again on each call because an earlier call may have switched it to
            // UTC.
            sCalendar.clear();
            if (isUtcTimeZone) {
                sCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                sCalendar.setTimeZone(TimeZone.getDefault());
            }
        }
    }

    // Current offset from UTC in minutes
    @Override
    public int getTimeZone() {
        int tzOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Includes any daylight saving now in effect; +5:30 gives 19800000 ms, then 330.
        return (tzOffset / 1000)/60;


    }

    @Override
    public int getDaylightSaving() {
        // Outside daylight time this is 0; otherwise getDSTSavings, so 3600000 ms becomes 60.
        int daylightSavingOffset = TimeZone.getDefault().inDaylightTime(new Date(System.currentTimeMillis())) ? TimeZone.getDefault().getDSTSavings() : 0;
        return (daylightSavingOffset / 1000) / 60;
    }
}
