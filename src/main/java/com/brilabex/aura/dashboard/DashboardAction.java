package com.brilabex.aura.dashboard;

import com.brilabex.aura.dashboard.fragment.DashboardFragment;

/**
 * What a dashboard tile does when tapped.
 */
public interface DashboardAction {

	void performAction(DashboardFragment fragment);

	/**
	 * Whether the dashboard closes once the action has run.
	 */
	boolean shouldLockDashboard();
}
