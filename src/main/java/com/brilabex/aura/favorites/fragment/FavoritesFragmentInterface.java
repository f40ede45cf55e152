package com.brilabex.aura.favorites.fragment;

import android.content.Context;

import com.brilabex.aura.favorites.pager.fragment.PagerFavoritesFragment;
import com.brilabex.aura.search.model.data.FavoritesItem;

/**
 * What a favourites page asks of the favourites screen that holds it.
 */
public interface FavoritesFragmentInterface {

    Context getContext();

    /**
     * Loads the page at the index (0 bookmarks, 2 contacts) again.
     */
    void requestRefresh(int pageIndex);

    /**
     * Closes the favourites and hands the picked favourite to whoever opened them.
     */
    void finish(FavoritesItem item);

    /**
     * The page is shown first again (after a screen on top of it closed).
     */
    void onFirstFragmentCreated(PagerFavoritesFragment fragment);
}
