/*
 * Quick menu entry that reports a school zone at the vehicle position. It supplies ReportingItem
 * with its incident type, confirmation message, title, icon and tracking name.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class SchoolZoneReportingItem extends ReportingItem {
	
	public SchoolZoneReportingItem(Context context) {
		super(context);
	}

    @Override
    public String getItemTrackingName() {
        return "School zone";
    }

    @Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_school_zone_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.SCHOOL;
	}

	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_school_zone;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.mz;
	}
}
