/*
 * Quick menu entry that reports a road closure at the vehicle position. It supplies ReportingItem
 * with its incident type, confirmation message, title, icon and tracking name.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class ClosureReportingItem extends ReportingItem {
	
	public ClosureReportingItem(Context context) {
		super(context);
	}

	@Override
    public String getItemTrackingName() {
        return "Closure";
    }

	@Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_closure_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.CLOSURE;
	}

	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_closure;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.mx;
	}
}
