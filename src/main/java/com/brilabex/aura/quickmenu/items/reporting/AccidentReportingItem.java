/*
 * Quick menu entry that reports an accident at the vehicle position. It supplies the ReportingItem
 * flow with its incident type, confirmation message, title, icon and tracking name.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class AccidentReportingItem extends ReportingItem {
	
	public AccidentReportingItem(Context context) {
		super(context);
	}

    @Override
    public String getItemTrackingName() {
        return "Accident";
    }

    @Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_accident_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.ACCIDENT;
	}
	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_accident;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.mw;
	}
}
