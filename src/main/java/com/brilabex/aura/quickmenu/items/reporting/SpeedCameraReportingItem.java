/*
 * Speed camera reporting entry that is disabled while the current position lies in a country
 * listed in countriesWithSpeedcamsForbidden.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.MapControlsManager;

public class SpeedCameraReportingItem extends ReportingItem {

	public SpeedCameraReportingItem(Context context) {
		super(context);
	}

    @Override
    public String getItemTrackingName() {
        return "Speed Camera";
    }

	@Override
	protected int getReportMessage() {
		return R.string.anui_traffic_incident_camera_reported;
	}

	@Override
	IncidentItemType getIncidentItemType() {
		return IncidentItemType.CAMERA;
	}

	@Override
	public boolean isEnabled() {
		String country = MapControlsManager.nativeGetActualPositionCountryIso();
		// A null country keeps the item enabled. Otherwise the code is lowercased before the
		// lookup, so "LIE" becomes "lie" and disables the item.
		return country == null || !countriesWithSpeedcamsForbidden.contains(country.toLowerCase());
	}

	@Override
	protected int getTitleResId() {
		return R.string.anui_traffic_incident_camera;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.o8;
	}
}
