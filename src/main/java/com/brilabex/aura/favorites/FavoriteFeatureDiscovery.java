package com.brilabex.aura.favorites;

import android.app.Activity;

import com.brilabex.aura.featurediscovery.AbstractFavouriteFeatureDiscovery;

/**
 * Opens the favourites from the search bar's bookmark icon and routes the favourite picked there.
 */
public class FavoriteFeatureDiscovery extends AbstractFavouriteFeatureDiscovery {

	public FavoriteFeatureDiscovery(Activity activity) {
		super(activity);
	}
}
