/*
 * Quick menu entry that reports traffic at the vehicle position. It supplies ReportingItem with
 * its incident type, confirmation message, title, icon and tracking name.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class TrafficReportingItem extends ReportingItem {
	
	public TrafficReportingItem(Context context) {
		super(context);
	}

    @Override
    public String getItemTrackingName() {
        return "Traffic";
    }

    @Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_traffic_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.TRAFFIC;
	}

	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_traffic;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.n1;
	}
}
