package com.brilabex.aura.navigate;

import android.view.View;

import com.brilabex.aura.views.viewgroup.ActionControlViewSwitcher;

/**
 * One action control of the navigation screen: a container among the children of the action
 * control switcher (child 0 is the empty one). Showing it slides the switcher in on it; a tap on it
 * runs its action and slides the switcher out again.
 */
abstract class ActionControlHolder implements View.OnClickListener {

	final ActionControlViewSwitcher mSwitcher;
	final View mContainer;

	ActionControlHolder(ActionControlViewSwitcher switcher, View container) {
		mSwitcher = switcher;
		mContainer = container;
		mContainer.setOnClickListener(this);
	}

	abstract void performAction();

	boolean isShown() {
		return mSwitcher.isActive() && mSwitcher.getChildAt(mSwitcher.getCurrentIndex()) == mContainer;
	}

	public void show() {
		mSwitcher.switchTo(mSwitcher.indexOfChild(mContainer));
		mSwitcher.setZeroTranslationY();
	}

	public void hide() {
		if (isShown()) {
			mSwitcher.setDefaultOffsetTranslationY();
			mSwitcher.switchTo(0);
		}
	}

	@Override
	public void onClick(View v) {
		hide();
		performAction();
	}

	/**
	 * A new configuration brings new layout offsets; a shown control stays in view.
	 */
	public void onConfigurationChanged() {
		if (isShown()) {
			mSwitcher.setZeroTranslationY();
		}
	}

	public void destroy() {
		mContainer.setOnClickListener(null);
	}
}
