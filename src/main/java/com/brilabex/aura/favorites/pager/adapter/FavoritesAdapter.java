package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.search.model.data.ListItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a favourites page, loaded through one of the engine's favourites searches (bookmarks,
 * contacts): the search runs as an engine task that is polled every tick, its items are taken as
 * they come, and the rows shown are those that match the page's filter text.
 */
public abstract class FavoritesAdapter<T extends FavoritesItem> extends ArrayAdapter<T> {

    private static final long TICK_MS = 100;

    private final int mSearchType;
    private final Class<T> mItemClass;
    private final List<T> mAllItems = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoadingStateListener mLoadingStateListener;
    private Comparator<? super T> mComparator;
    private long mSearchRef;
    private int mTakenCount;
    private boolean mLoading;
    private String mFilter = "";

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    /**
     * searchType is the SearchManager search (SEARCH_FAVS, SEARCH_FAVS_CONTACTS) that lists the
     * page's items.
     */
    protected FavoritesAdapter(Context context, int searchType, Class<T> itemClass) {
        super(context, 0);
        mSearchType = searchType;
        mItemClass = itemClass;
    }

    public void setLoadingStateListener(LoadingStateListener listener) {
        mLoadingStateListener = listener;
    }

    /**
     * The menu shown when a row is held; 0 for none.
     */
    public abstract int getItemMenuRes();

    /**
     * Loads the items again from the engine.
     */
    public void load() {
        mHandler.removeCallbacks(mTick);
        if (mSearchRef == 0) {
            mSearchRef = SearchManager.initCoreSearch(mSearchType, null, null);
        } else {
            SearchManager.nativeRefreshFavoritesSearch(mSearchRef);
        }
        mAllItems.clear();
        mTakenCount = 0;
        mLoading = true;
        applyFilter();

        SearchManager.nativeStartSearchTaskAsync(mSearchRef);
        if (mLoadingStateListener != null) {
            mLoadingStateListener.onLoadingStarted();
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void onTick() {
        final int state = SearchManager.nativeIsSearchTaskProcessing(mSearchRef);
        final int count = SearchManager.nativeGetCount(mSearchRef);

        if (count > mTakenCount) {
            final boolean wasEmpty = getCount() == 0;
            final ListItem[] items = SearchManager.nativeGetItems(mSearchRef, mTakenCount, count - mTakenCount);
            mTakenCount += items.length;
            for (ListItem item : items) {
                if (mItemClass.isInstance(item)) {
                    mAllItems.add(mItemClass.cast(item));
                }
            }
            applyFilter();
            if (wasEmpty && getCount() > 0 && mLoadingStateListener != null) {
                mLoadingStateListener.onFirstNonEmptyTick();
            }
        }

        if (state == SearchManager.STATE_PROCESSING) {
            mHandler.postDelayed(mTick, TICK_MS);
        } else {
            mLoading = false;
            if (mLoadingStateListener != null) {
                mLoadingStateListener.onLoadingFinished(getCount() == 0);
            }
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Shows only the items whose title or address contains the text.
     */
    public void filter(String text) {
        mFilter = text != null ? text : "";
        applyFilter();
        if (!mLoading && mLoadingStateListener != null) {
            mLoadingStateListener.onLoadingFinished(getCount() == 0);
        }
    }

    private void applyFilter() {
        setNotifyOnChange(false);
        super.clear();
        for (T item : mAllItems) {
            if (mFilter.isEmpty() || item.matches(mFilter)) {
                super.add(item);
            }
        }
        if (mComparator != null) {
            super.sort(mComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts the rows, now and after every later load.
     */
    @Override
    public void sort(Comparator<? super T> comparator) {
        mComparator = comparator;
        Collections.sort(mAllItems, comparator);
        applyFilter();
    }

    /**
     * Takes the item off the page (after it was removed from the engine).
     */
    @Override
    public void remove(T item) {
        mAllItems.remove(item);
        applyFilter();
    }

    /**
     * Stops loading and frees the engine's search.
     */
    public void destroy() {
        mHandler.removeCallbacks(mTick);
        mLoading = false;
        if (mSearchRef != 0) {
            SearchManager.nativeDestroyAsync(mSearchRef);
            mSearchRef = 0;
        }
    }
}
