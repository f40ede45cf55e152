/*
 * Image button whose drawable comes from the first attribute of its QuickMenuImageButton
 * styleable, falling back to a fixed default, and is tinted with a colour resolved from the
 * current theme.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;

public class QuickMenuImageButton extends AppCompatImageButton {

	public QuickMenuImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuickMenuImageButton);
		int drawableRes = com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.l6;
		// When no attribute array is returned, the default drawable chosen above is kept.
		if (ta != null) {
			drawableRes = ta.getResourceId(0, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.l6);
			ta.recycle();
		}
		setImageDrawableWithTint(context, drawableRes);
	}

	@TargetApi(21)
	private void setImageDrawableWithTint(Context context, int resId) {
		// The drawable and its tint are resolved together so the icon follows the theme colour.
		Drawable drawable = UiUtils.getVectorDrawableWithTint(context, resId, UiUtils.getThemedColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.attr.gv));
		setImageDrawable(drawable);
	}
}
