/*
 * Base for a compound view showing one route-avoid option as an icon and a title. Construction
 * reads the icon pair and title from the AvoidView styled attributes, then inflates the layout
 * chosen by the subclass. Subclasses call update to record the country index, then
 * setAllChildrenState to switch the whole subtree between enabled and disabled icons and tints.
 * getLayoutId runs inside the constructor, before subclass fields are initialised, so it must not
 * depend on them.
 */
package com.brilabex.aura.route.overview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.views.font_specials.STextView;

public abstract class AbstractAvoidView extends LinearLayout implements View.OnClickListener {

	protected STextView mTitleView;

	protected AvoidCallbacks mAvoidClickedListener;
	protected RouteAvoidsData.AvoidsData mAvoidType;
	protected int mAvoidCountryIndex;

	private int mIconIdDisabled;
	private int mIconIdEnabled;

	public AbstractAvoidView(Context context) {
		super(context);
		init(context, null);
	}

	public AbstractAvoidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AbstractAvoidView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AbstractAvoidView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	public void update(RouteAvoidsData avoidsData, boolean enabled) {
		// The enabled flag is not used here; subclasses apply it.
		mAvoidCountryIndex = avoidsData.getCountryIndex();
	}

	public void setAvoidCallbacksListener(AvoidCallbacks listener) {
		mAvoidClickedListener = listener;
	}

	public void setAvoidType(RouteAvoidsData.AvoidsData avoidType) {
		mAvoidType = avoidType;
	}

	protected int getAvoidIndex(){
		// setAvoidType must have been called first, or mAvoidType is null here.
		return mAvoidType.ordinal();
	}

	protected void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvoidView);
		// styleable indices: 0 = disabled icon, 1 = enabled icon, 2 = title
		mIconIdEnabled = ta.getResourceId(1, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.m8);
		mIconIdDisabled = ta.getResourceId(0, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.m8);
		int titleId = ta.getResourceId(2, 0);
		ta.recycle();

		// The inflated layout must contain avoids_icon and avoids_title, or the lookups below
		// return null.
		LayoutInflater.from(context).inflate(getLayoutId(), this);

		ImageView icon = (ImageView) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.avoids_icon);

		icon.setImageResource(mIconIdEnabled);

		mTitleView = (STextView) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.avoids_title);
		mTitleView.setCoreText(titleId);

	}


	/**
	 * Walks the subtree depth-first, so every ImageView in it, not only the avoid icon, gets the
	 * enabled or disabled icon and matching tint.
	 */
	protected void setAllChildrenState(View v, boolean enabled) {
		v.setEnabled(enabled);

		if(v instanceof ImageView) {
			ImageView iv = (ImageView)v;
			int color;
			if (enabled) {
				iv.setImageResource(mIconIdEnabled);
				color = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.fj;
			} else {
				iv.setImageResource(mIconIdDisabled);
				color = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.ka;
			}
			UiUtils.setTint(iv, UiUtils.getColor(v.getContext(), color));
		}

		if(v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			for (int i = 0; i < vg.getChildCount(); i++)
				setAllChildrenState(vg.getChildAt(i), enabled);
		}
	}

	protected abstract int getLayoutId();
}
