/*
 * Extends ModernViewSwitcher. It takes the translationY present at init as a default offset,
 * animates the view between that offset and zero, and counts as active whenever any child other
 * than index 0 is shown.
 */
package com.brilabex.aura.views.viewgroup;

import android.content.Context;
import android.util.AttributeSet;

public class ActionControlViewSwitcher extends ModernViewSwitcher {

	private float mOffsetTranslationY;

	public ActionControlViewSwitcher(Context context) {
		super(context);
	}

	public ActionControlViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionControlViewSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.init(context, attrs, defStyleAttr, defStyleRes);

		// Read after super.init, so the stored offset is whatever translationY the view has once
		// base initialisation finishes; later animations return to this value.
		mOffsetTranslationY = getTranslationY();
	}

	public float getDefaultOffsetTranslationY() {
		return mOffsetTranslationY;
	}

	public void setZeroTranslationY() {
		animate().translationY(0f);
	}

	public void setDefaultOffsetTranslationY() {
		animate().translationY(mOffsetTranslationY);
	}

	public boolean isActive() {
		return getCurrentIndex() != 0;
	}
}
