/*
 * Shows a tooltip on a given view. Tapping the highlighted target opens the favourites screen with
 * extra arguments. Each listener callback logs the same analytics event, with a different action
 * label.
 */
package com.brilabex.aura.featurediscovery;

import android.app.Activity;
import android.os.Bundle;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class TravelFeatureDiscovery extends AbstractFavouriteFeatureDiscovery {

	public TravelFeatureDiscovery(Activity activity) {
		super(activity);
	}

	public void show(int resId, int title, int description) {
		TapTargetView.Listener listener = new TapTargetView.Listener() {

			@Override
			public void onTargetClick(TapTargetView view) {
				super.onTargetClick(view);
				logTooltipAction("Favourites");

				// These arguments reach the favourites fragment through goToFavorites(args).
				Bundle args = new Bundle();
				args.putInt("page_index", 1);
				args.putBoolean("opened_with_travel_tooltip", true);

				goToFavorites(args);
			}

			@Override
			public void onTargetCancel(TapTargetView view) {
				super.onTargetCancel(view);
				logTooltipAction("Close");
			}

			@Override
			public void onOuterCircleClick(TapTargetView view) {
				super.onOuterCircleClick(view);
				logTooltipAction("Tap tooltip");
			}
		};

		runTapTarget(listener, resId, title, description);
	}

	/**
	 * The event name is fixed; only the "action" attribute tells apart a target tap, a cancel and
	 * an outer-circle tap.
	 */
	private void logTooltipAction(final String label) {
		InfinarioAnalyticsLogger.getInstance(mActivity).track("Travel tooltip shown", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				attributes.put("action", label);
			}
		});
	}
}
