package com.brilabex.aura.clazz;

/**
 * A broken-down date and time handed to the engine; months count from 1, days of the week follow
 * Calendar (Sunday = 1).
 */
public class TimeInfo {
    public int nYear;
    public int nMonth;
    public int nDay;
    public int nHour;
    public int nMinute;
    public int nSecond;
    public int nDayInWeek;
}
