/*
 * Routes a place or route the user picked on the favourites screen to the matching next screen,
 * and gives subclasses helpers to open that screen and to show a tap-target tooltip. goToFavorites
 * registers this object as the favourites fragment's callback, so the pick comes back through
 * onFavoritesFragmentResult. A route item opens route selection with its itinerary path. A
 * bookmark opens the full-text search result overlay. Any other item goes through two nested async
 * checks. It then either searches along the current route or builds a one-waypoint route and opens
 * route selection.
 */
package com.brilabex.aura.featurediscovery;

import android.app.Activity;
import android.os.Bundle;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.favorites.fragment.FavoritesFragment;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentResultCallback;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.RouteListItem;
import com.brilabex.aura.search.model.data.SearchLocationData;

public abstract class AbstractFavouriteFeatureDiscovery implements FavoritesFragmentResultCallback {

	protected final Activity mActivity;

	public AbstractFavouriteFeatureDiscovery(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onFavoritesFragmentResult(final FavoritesItem result) {
		// A null result does nothing.
		if (result != null) {
			// Shared waypoint state, used by the route branch and the fallback branch.
			final RouteNavigateData routeData = RouteNavigateData.getInstance(mActivity);

			final Bundle bundle = new Bundle();
			// This bundle reaches route selection only through the route and fallback branches;
			// the bookmark branch builds its own bundle.
			bundle.putString("source", "favorites");
			if (result instanceof RouteListItem) {
				// Old waypoints are cleared and any running route computation is cancelled, so
				// route selection starts from the saved itinerary alone.
				routeData.clearRouteWaypoints(mActivity);
				RouteSummary.nativeCancelRouteAsync();

				bundle.putString("itinerary", ((RouteListItem) result).getItinerarPath());
				gotToRouteSelectionFragment(bundle);
				return;
			}
			if (result instanceof BookmarksListItem) {
				final BookmarksListItem item = (BookmarksListItem) result;
				Bundle extra = new Bundle();
				extra.putString("title", item.getDisplayName());
				// The result screen gets a map selection built from the bookmark's position, plus
				// a PlaceInfo for its details.
				extra.putParcelable("search_selection", MapSelection.createSelectionFromPosition(item.getLongPosition()));
				extra.putString("infinario_source", "favorites tab");
				extra.putString("infinario_category", "POI");

				PlaceInfo info = new PlaceInfo(null, item.getPoiCategory(), null, item.getAddressSummary(mActivity));
				extra.putParcelable("place_info", info);

				// The result replaces the overlay and goes on the back stack, so going back
				// returns to the previous overlay content.
				Fragments.getBuilder(mActivity, R.id.layer_overlay)
						.forClass(FTSFragmentFactory.getFTSResultFragment(false))
						.withTag("full_text_search_result")
						.setData(extra)
						.addToBackStack(true)
						.replace();
				return;
			}
			// The steps run in a fixed order: first the selection must be navigable, then route
			// existence is checked; each step runs only inside the previous callback.
			PositionInfo.nativeHasNavSelAsync(result.getLongPosition(), hasNavSel -> {
				if (!hasNavSel) {
					SToast.makeText(mActivity, R.string.anui_error_compute_csEDiscontinuousNetwork, 1).show();
				} else {
					// If a valid route already exists, the favourite is searched relative to that
					// route instead of replacing it.
					RouteManager.nativeExistValidRouteAsync(existValidRoute -> {
						if (existValidRoute) {
							AbstractScreenSearchFragment.goToSearchOnRoute(mActivity, result.getMapSel());
						} else {
							routeData.clearRouteWaypoints(mActivity);

							// insertEmptyWaypoint returns the new waypoint's index, which is used
							// to look it up; a null waypoint skips the filling step.
							SearchLocationData waypoint = routeData.getWaypoint(routeData.insertEmptyWaypoint());
							if (waypoint != null) {
								waypoint.clearAllLocationData(mActivity);
								waypoint.setAsTerminalBubble(true);

								ListItem[] items = PositionInfo.nativeGetPositionSearchEntries(result.getMapSel());
								if (items != null) {
									// Each entry is set and the subtype is then advanced, so
									// successive entries fill successive subtypes in array order.
									for (ListItem item : items) {
										waypoint.setSelectedItem(item);
										waypoint.shiftToNextSubtype();
									}
								}
							}

							// Route selection opens even when the waypoint was null or no entries
							// were found.
							gotToRouteSelectionFragment(bundle);
						}
					});
				}

			});
		}
	}

	/**
	 * Route selection replaces the base layer and is not added to the back stack, unlike the
	 * overlays opened here.
	 */
	private void gotToRouteSelectionFragment(Bundle bundle) {
		Fragments.getBuilder(mActivity, R.id.layer_base)
				.forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
				.withTag("fragment_route_selection_tag")
				.setData(bundle)
				.replace();
	}

	public void goToFavorites() {
		goToFavorites(null);
	}

	/**
	 * The args bundle may be null, as passed by goToFavorites(). Because of setCallback(this), the
	 * favourites screen's pick is delivered to onFavoritesFragmentResult.
	 */
	protected void goToFavorites(Bundle args) {
		Fragments.FragmentBuilder builder = Fragments.getBuilder(mActivity, R.id.layer_overlay);
		builder.forClass(FavoritesFragment.class)
				.withTag("fragment_favorites_tag")
				.addToBackStack(true)
				.setCallback(this)
				.setData(args);

		builder.replace();
	}

	/**
	 * resId names a view in the activity to highlight; title and description are string resource
	 * ids resolved through ResourceManager.
	 */
	protected void runTapTarget(TapTargetView.Listener listener, int resId, int title, int description) {
		TapTargetView.showFor(
				mActivity,
				TapTarget.forView(mActivity.findViewById(resId),
						ResourceManager.getCoreString(mActivity, title),
						ResourceManager.getCoreString(mActivity, description))
						.outerCircleColor(R.color.gu)
						.textColor(R.color.lq)
						.titleTextSize(18)
						.descriptionTextColor(R.color.go)
						.descriptionTextSize(16)
						.dimColor(R.color.notification_tile_bg)
						.drawShadow(false)
						.cancelable(true)
						.tintTarget(true)
						.transparentTarget(true)
						.targetRadius(60),
				listener);
	}
}
