/*
 * Reports actions and tapped details on the POI detail screen as "POI detail" events. Each event
 * carries the fixed source and the current category on top of the route info attributes that
 * SimpleRouteInfoInfinarioProvider adds.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;

import java.util.Map;

public class PoiDetailAnalyticsTracker {
	private final Context mContext;
	private final String mSource;
	/**
	 * Not final, because setCategory can change it after construction. The providers read this
	 * field at the moment they fill attributes rather than copying it when a track method is
	 * called.
	 */
	private String mCategory;

	public PoiDetailAnalyticsTracker(Context context, String source, String category) {
		mContext = context;
		mSource = source;
		mCategory = category;
	}

	public void trackAction(final String action) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("POI detail",
				new SimpleRouteInfoInfinarioProvider() {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						// Base attributes go in first, so any same-named key put below replaces
						// them.
						super.fillAttributes(attributes);
						attributes.put("action", action);
						attributes.put("source", mSource);
						attributes.put("category", mCategory);
					}
				});
	}

	public void trackDetailTapped(final String detail) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("POI detail",
				new SimpleRouteInfoInfinarioProvider() {
					@Override
					public void fillAttributes(Map<String, Object> attributes) {
						super.fillAttributes(attributes);
						attributes.put("detail tapped", detail);
						attributes.put("source", mSource);
						attributes.put("category", mCategory);
					}
				});
	}

	public void setCategory(String category) {
		mCategory = category;
	}
}
