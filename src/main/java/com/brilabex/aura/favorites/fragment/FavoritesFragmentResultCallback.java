package com.brilabex.aura.favorites.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.search.model.data.FavoritesItem;

/**
 * Told the favourite (bookmark, contact, saved route) the user picked on the favourites screen.
 */
public interface FavoritesFragmentResultCallback extends FragmentResultCallback {
    void onFavoritesFragmentResult(FavoritesItem result);
}
