package com.brilabex.aura.navigate;

import android.app.Activity;
import android.view.ViewGroup;

import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;

/**
 * Offers to scout the route ahead: a tap opens the search along the route.
 */
public class ScoutActionControlHolder extends ActionControlHolder {

	public ScoutActionControlHolder(ActionControlViewSwitcher switcher, ViewGroup container) {
		super(switcher, container);
	}

	@Override
	void performAction() {
		AbstractScreenSearchFragment.goToSearchOnRoute((Activity) mContainer.getContext(), null);
	}
}
