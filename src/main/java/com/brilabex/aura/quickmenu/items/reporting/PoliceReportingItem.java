/*
 * Police incident reporting entry that is disabled while the current position lies in a country
 * listed in countriesWithPoliceForbidden.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.MapControlsManager;

public class PoliceReportingItem extends ReportingItem {

	public PoliceReportingItem(Context context) {
		super(context);
	}

    @Override
    public String getItemTrackingName() {
        return "Police";
    }

	@Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_police_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.POLICE;
	}

	@Override
	public boolean isEnabled() {
		String country = MapControlsManager.nativeGetActualPositionCountryIso();
		// A null country keeps the item enabled. Otherwise the code is lowercased first, so "CHE"
		// becomes "che" and disables the item.
		return country == null || !countriesWithPoliceForbidden.contains(country.toLowerCase());
	}
	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_police;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.my;
	}
}
