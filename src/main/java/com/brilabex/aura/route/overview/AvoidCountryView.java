/*
 * Country-avoid option for the route overview. update asks the native layer whether the route's
 * country can be avoided and combines that with the caller's enabled flag. The view then becomes
 * clickable with the normal title, or greyed out with an "unable" title. A click is acted on only
 * when no route is being computed: the view then disables itself, logs an analytics event and
 * notifies the listener.
 */
package com.brilabex.aura.route.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteAvoidsData;

import java.util.Map;

public class AvoidCountryView extends AbstractAvoidView {

	public AvoidCountryView(Context context) {
		super(context);
	}

	public AvoidCountryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvoidCountryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_avoid_item_without_switch;
	}


	@Override
	public void update(RouteAvoidsData route, boolean enabled) {
		super.update(route, enabled);
		RouteManager.nativeCanAvoidCountryAsync(route.getCountryIso(), canAvoidCountry -> {
			// Both must be true; for example, enabled false keeps the view disabled even if the
			// country can be avoided.
			canAvoidCountry = enabled && canAvoidCountry;
			setAllChildrenState(this, canAvoidCountry);

			if(canAvoidCountry) {
				mTitleView.setCoreText(R.string.anui_routeAvoid_country);
				setOnClickListener(this);
			} else {
				mTitleView.setCoreText(R.string.anui_routeAvoid_country_unable);
				setOnClickListener(null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		RouteManager.nativeIsComputingAsync(isComputing -> {
			// While a route is computing, the tap is ignored and the view stays clickable.
			if (!isComputing) {
				// Removes the click listener and greys the view before notifying, so later taps
				// are dropped.
				setOnClickListener(null);
				setAllChildrenState(this, false);

				// With no listener the view is still disabled, but nothing is logged or reported.
				if(mAvoidClickedListener != null) {

					InfinarioAnalyticsLogger.getInstance(
						getContext()).track(
						"Route info",
						new RouteInfoInfinarioProvider() {
							@Override
							public void fillAttributes(Map<String, Object> attributes) {
								super.fillAttributes(attributes);

								attributes.put(
									"route options action",
									"country avoided");
							}
						});

					// The false flag is passed through as is; its meaning lies with the listener.
					mAvoidClickedListener.onAvoidClicked(mAvoidType, mAvoidCountryIndex, false);
				}
			}
		});
	}
}
