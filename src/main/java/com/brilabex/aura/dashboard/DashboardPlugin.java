/*
 * Base class for dashboard entries. updateView fills a view holder with the subclass's image and
 * label, plus a lock state built from overridable hooks. These hooks default to unlocked, not
 * lockable and not unbundled.
 */
package com.brilabex.aura.dashboard;

import android.content.res.Resources;

import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.resources.ResourceManager;

public abstract class DashboardPlugin implements DashboardAction {

	void updateView(Resources resources, DashboardPluginAdapter.PluginViewHolder viewHolder) {
		viewHolder.vImage.setImageResource(getPluginImage());
		viewHolder.vLabel.setText(ResourceManager.getCoreString(resources, getPluginLabel()));
		viewHolder.showPluginAsLocked(isLocked(), isTrial(), isLockable(), isUnbundled());
	}

	private boolean isTrial() {
		// Counts as a trial only for 1 to 7 days left: 7 gives true, while 0 or 8 give false.
		final int days = LicenseManager.getTrialDays();
		return days > 0 && days <= 7;
	}

	protected boolean isLocked() {
		return false;
	}

	protected boolean isLockable() {
		return false;
	}

	protected abstract int getPluginImage();

	protected abstract int getPluginLabel();

	@Override
	public boolean shouldLockDashboard() {
		return true;
	}

	public boolean isUnbundled() {
		return false;
	}

}
