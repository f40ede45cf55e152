/*
 * Immutable display model for one itinerary day heading: the start date shifted by the day offset
 * and formatted, the route-button flag and the day it belongs to.
 */
package com.brilabex.aura.favorites.pager.trips;

import android.annotation.SuppressLint;

import com.brilabex.aura.travel.api.BrilabexTravelTripDay;
import com.brilabex.aura.utils.BrilabexTextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TripDayHeader {

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat DATE_FORMAT_TRIP_DAY_HEADER = new SimpleDateFormat("EEEE, dd MMM");

	private final String mDate;
	private final BrilabexTravelTripDay mBrilabexTravelTripDay;
	private final boolean mShowRouteVisible;

	public TripDayHeader(Calendar calendar, int dayDiff, boolean showRoute, BrilabexTravelTripDay travelTripDay) {
		mDate = formatTripDayDate(calendar, dayDiff);
		mShowRouteVisible = showRoute;
		mBrilabexTravelTripDay = travelTripDay;
	}

	public String getDate() {
		return mDate;
	}

	public BrilabexTravelTripDay getBrilabexTravelTripDay() {
		return mBrilabexTravelTripDay;
	}

	public boolean isShowRouteVisible() {
		return mShowRouteVisible;
	}

	/**
	 * Clones the calendar so the caller's start date is not shifted. For example, 30 March with a
	 * dayDiff of 2 gives 1 April, because Calendar.add rolls over the month. A null calendar gives
	 * a null date.
	 */
	private String formatTripDayDate(Calendar startCalendar, int dayDiff) {
		if (startCalendar != null) {
			Calendar newCalendar = (Calendar) startCalendar.clone();
			newCalendar.add(Calendar.DATE, dayDiff);

			return BrilabexTextUtils.capitalizeEachWord(DATE_FORMAT_TRIP_DAY_HEADER.format(newCalendar.getTime()));
		} else {
			return null;
		}
	}
}
