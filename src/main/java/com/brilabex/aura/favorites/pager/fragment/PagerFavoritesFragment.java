package com.brilabex.aura.favorites.pager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.favorites.pager.view.FavoritesListView;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.utils.ShortcutDialog;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.SPopupMenu;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * A page of the favourites screen: a list of favourites loaded through its adapter, filtered by
 * the toolbar's search field. Tapping a row hands the favourite to the favourites screen; holding
 * it opens the row's menu (remove, rename, home-screen shortcut).
 */
public abstract class PagerFavoritesFragment extends ListFragment implements LoadingStateListener {

    protected FavoritesFragmentInterface mFragmentInterface;
    protected FavoritesListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected SmartProgressBar mSmartProgressBar;
    protected STextView mEmptyTextView;
    protected SearchView mSearchView;

    private FavoritesAdapter<? extends FavoritesItem> mAdapter;
    private boolean mLoadData;
    private int mRestorePosition = ListView.INVALID_POSITION;

    /**
     * Pairs the page with its adapter and host; with loadData the page loads its list as soon as
     * its view exists (the first page shown), otherwise when the host asks.
     */
    protected static PagerFavoritesFragment initFragment(PagerFavoritesFragment fragment,
                                                         FavoritesAdapter<? extends FavoritesItem> adapter,
                                                         FavoritesFragmentInterface fragmentInterface,
                                                         boolean loadData) {
        fragment.mAdapter = adapter;
        fragment.mFragmentInterface = fragmentInterface;
        fragment.mLoadData = loadData;
        return fragment;
    }

    /**
     * Asks the host to load this page again.
     */
    protected abstract void requestRefresh();

    protected abstract int getToolbarMenu();

    /**
     * Lets the page take items out of a row's menu before it is shown.
     */
    protected abstract void updateItemLongClickPopup(FavoritesItem item, SPopupMenu popup);

    /**
     * Whether the page may read what it lists (contacts need a permission).
     */
    public boolean hasPermission() {
        return true;
    }

    protected SearchView.OnQueryTextListener getQueryTextChangeListener() {
        return new OnFavoritesQueryTextListener();
    }

    /**
     * Filters the page's rows as the user types.
     */
    protected class OnFavoritesQueryTextListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            OfflineHomeActivity.hideKeyboard(mSearchView.getWindowToken());
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mAdapter != null) {
                mAdapter.filter(newText);
            }
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mAdapter != null) {
            mAdapter.setLoadingStateListener(mLoadingStateListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_favorites_page, container, false);
        mListView = (FavoritesListView) view.findViewById(android.R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.favoritesSwipeRefreshLayout);
        mSwipeRefreshLayout.setEnabled(false);
        mEmptyTextView = (STextView) view.findViewById(R.id.emptyTextView);
        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mAdapter);

        final ListView listView = getListView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                final Object item = parent.getItemAtPosition(position);
                return item instanceof FavoritesItem && showItemPopup((FavoritesItem) item, row);
            }
        });
        if (mListView != null) {
            mListView.setOnItemSwipedListener(new FavoritesListView.OnItemSwipedListener() {
                @Override
                public void onItemSwiped(int position) {
                    final Object item = mListView.getItemAtPosition(position);
                    if (item instanceof FavoritesItem) {
                        onRowSwiped((FavoritesItem) item, mListView.getChildAt(position - mListView.getFirstVisiblePosition()));
                    }
                }
            });
        }

        if (mLoadData) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }

    /**
     * Loads the page's list (again), keeping the scroll position; nothing is loaded while the
     * page may not read its items.
     */
    public void loadData() {
        if (mAdapter != null && hasPermission()) {
            mRestorePosition = getView() != null ? getFirstItemPosition(getListView()) : ListView.INVALID_POSITION;
            mAdapter.load();
        }
    }

    protected int getFirstItemPosition(ListView listView) {
        return listView.getFirstVisiblePosition();
    }

    /**
     * Called by the host when the page becomes the one shown: the toolbar gets the page's menu and
     * its search field filters this page.
     */
    public void onUpdateToolbar(SToolbar toolbar) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(getToolbarMenu());
        final MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        mSearchView = searchItem != null ? (SearchView) searchItem.getActionView() : null;
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(getQueryTextChangeListener());
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Object item = l.getItemAtPosition(position);
        if (item instanceof FavoritesItem) {
            final FavoritesItem favorite = (FavoritesItem) item;
            if (hasValidPosition(getView(), favorite.getLongPosition())) {
                mFragmentInterface.finish(favorite);
            }
        }
    }

    /**
     * A favourite without a valid position lies outside the installed maps: a snackbar says so.
     */
    protected boolean hasValidPosition(View view, LongPosition position) {
        if (position != null && position.isValid()) {
            return true;
        }
        if (view != null) {
            Snackbar.make(view, ResourceManager.getCoreString(view.getContext(), R.string.anui_search_fts_snackbar_download_missing_map),
                    Snackbar.LENGTH_LONG).show();
        }
        return false;
    }

    private SPopupMenu createItemPopup(FavoritesItem item, View anchor) {
        final int menuRes = mAdapter != null ? mAdapter.getItemMenuRes() : 0;
        if (menuRes == 0 || anchor == null) {
            return null;
        }
        final SPopupMenu popup = new SPopupMenu(anchor.getContext(), anchor, 0, 0, R.style.h5);
        popup.inflate(menuRes);
        updateItemLongClickPopup(item, popup);
        return popup;
    }

    private boolean showItemPopup(final FavoritesItem item, View row) {
        final SPopupMenu popup = createItemPopup(item, row);
        if (popup == null || !popup.getMenu().hasVisibleItems()) {
            return false;
        }
        popup.setOnMenuItemClickListener(new SPopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onItemMenuClick(item, menuItem.getItemId());
            }
        });
        popup.show();
        return true;
    }

    /**
     * A row swiped away is removed, when its menu offers removing.
     */
    private void onRowSwiped(FavoritesItem item, View row) {
        final SPopupMenu popup = createItemPopup(item, row);
        if (popup != null && popup.getMenu().findItem(R.id.favorites_context_menu_remove) != null) {
            onItemMenuClick(item, R.id.favorites_context_menu_remove);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean onItemMenuClick(final FavoritesItem item, int itemId) {
        final Context context = getContext();
        if (itemId == R.id.favorites_context_menu_remove && item instanceof BookmarksListItem) {
            MemoManager.nativeRemoveMemo(context, ((BookmarksListItem) item).getMemoId());
            ((FavoritesAdapter<FavoritesItem>) mAdapter).remove(item);
            onLoadingFinished(mAdapter.getCount() == 0);
            return true;
        } else if (itemId == R.id.favorites_context_menu_rename && item instanceof BookmarksListItem) {
            InputDialogFragment.newInstance(getActivity(), R.string.anui_favorites_rename, item.getDisplayName(),
                    new InputDialogFragment.DialogFragmentClickListener() {
                        @Override
                        public void onPositiveButtonClicked(Editable input) {
                            MemoManager.nativeRenameMemo(((BookmarksListItem) item).getMemoId(), input.toString());
                            requestRefresh();
                        }
                    }).showDialog(getActivity());
            return true;
        } else if (itemId == R.id.favorites_context_menu_shortcut) {
            final MemoItem.EMemoType type = item instanceof BookmarksListItem
                    ? ((BookmarksListItem) item).getMemoType() : MemoItem.EMemoType.memoFavorites;
            ShortcutDialog.createShortcut(context, item.getDisplayName(), type, item.getLongPosition());
            return true;
        }
        return false;
    }

    /**
     * Hands the adapter's loading states to the page, and puts the list back where it was once a
     * reload is done.
     */
    private final LoadingStateListener mLoadingStateListener = new LoadingStateListener() {
        @Override
        public void onLoadingStarted() {
            PagerFavoritesFragment.this.onLoadingStarted();
        }

        @Override
        public void onFirstNonEmptyTick() {
            PagerFavoritesFragment.this.onFirstNonEmptyTick();
        }

        @Override
        public void onLoadingFinished(boolean isEmpty) {
            if (getView() != null && mRestorePosition != ListView.INVALID_POSITION && !isEmpty) {
                getListView().setSelection(mRestorePosition);
            }
            mRestorePosition = ListView.INVALID_POSITION;
            PagerFavoritesFragment.this.onLoadingFinished(isEmpty);
        }
    };
}
