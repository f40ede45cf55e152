/*
 * Shows the bookmarks page of the favorites pager as a list with a Home/Work header row pair and a
 * footer, plus an add button and pull-to-refresh that starts a travel sync. Memo events arrive
 * through MapEventsReceiver from onCreate until onDestroy, and onAddHome/onAddWork refresh the
 * matching header row and offer a shortcut. New places are picked either in the map-selection
 * fragment or in the set-location dialog, chosen by an async FTS availability check, and both
 * report back through onLocationResult, which stores them via MemoManager and unwinds the back
 * stack. When loading finishes the fragment logs analytics and decides which empty view to show.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.favorites.fragment.SetLocationDialogFragment;
import com.brilabex.aura.favorites.pager.adapter.BookmarksAdapter;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.helper.tracker.HomeWorkTracker;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.travel.BrilabexTravelDownloader;
import com.brilabex.aura.travel.TravelSyncCallback;
import com.brilabex.aura.utils.ShortcutDialog;
import com.brilabex.aura.views.font_specials.SPopupMenu;
import com.brilabex.widget.TrafficWidgetProvider;
import com.brilabex.widget.WidgetDataProvider;

import java.util.Map;

public class BookmarksFragment extends PagerFavoritesFragment implements SwipeRefreshLayout.OnRefreshListener, SelectLocationResultCallbackNew, MemoListener, TravelSyncCallback {

    /**
     * Selection method reported by the four-argument onLocationResult and passed on to the
     * ShortcutDialog in onAddHome/onAddWork; null until such a result has arrived.
     */
    private String mSelectionMethod;

    /**
     * Header rows bound in setupHeader; they stay null before onCreateView runs, which onAddHome
     * and onAddWork check before touching them.
     */
    private View mHomeItem;
    private View mWorkItem;
    /**
     * Empty view for a list with no bookmarks and no active search; created in onViewCreated and
     * kept GONE until onLoadingFinished decides otherwise.
     */
    private View mBookmarksEmptyView;
    /**
     * Kept as a field so the query listener can remove it while filtering and put it back when the
     * query clears.
     */
    private View mHeaderView;

    /**
     * Builds the bookmarks adapter on the interface's context and hands fragment, adapter,
     * interface and loadData to initFragment, which does the shared setup.
     */
    public static PagerFavoritesFragment newInstance(FavoritesFragmentInterface favoritesFragmentInterface, boolean loadData) {
        PagerFavoritesFragment fragment = new BookmarksFragment();
        FavoritesAdapter<BookmarksListItem> adapter = new BookmarksAdapter(favoritesFragmentInterface.getContext());
        return initFragment(fragment, adapter, favoritesFragmentInterface, loadData);
    }

    /**
     * Pull-to-refresh starts a travel sync with this fragment as callback; the spinner keeps
     * running until onTravelSyncCompleted stops it.
     */
    @Override
    public void onRefresh() {
        BrilabexTravelDownloader.performSync(getContext(), this);
    }

    @Override
    protected void requestRefresh() {

        mFragmentInterface.requestRefresh(0);
    }

    @Override
    protected int getToolbarMenu() {
        return R.menu.apptheme;
    }

    @Override
    protected SearchView.OnQueryTextListener getQueryTextChangeListener() {
        return new OnFavoritesQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                final ListView listView = getListView();

                if (listView.getCount() > 0 && !query.isEmpty()) {

                    OfflineHomeActivity.hideKeyboard(mSearchView.getWindowToken());

                    // The header count is the list position of the first data row, so with one
                    // header present row 1 is clicked, and with the header removed by a non-empty
                    // query row 0 is.
                    final int firstItemPosition = listView.getHeaderViewsCount();

                    onListItemClick(listView, listView.getChildAt(firstItemPosition),
                            firstItemPosition, 0L);
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The header is shown only while the query is empty, so Home and Work don't sit
                // above filtered results; the count checks keep it from being added twice or
                // removed when absent, and the super call then does the filtering.
                final int headerViewCount = mListView.getHeaderViewsCount();

                if(TextUtils.isEmpty(newText)) {
                    if (headerViewCount == 0) {
                        mListView.addHeaderView(mHeaderView, null, false);
                    }
                } else {
                    if(mListView.getHeaderViewsCount() > 0) {
                        mListView.removeHeaderView(mHeaderView);
                    }
                }

                return super.onQueryTextChange(newText);
            }
        };
    }

    /**
     * Registers for memo events once per fragment instance, matched by the unregister in
     * onDestroy, so events also arrive while the view is being rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapEventsReceiver.registerMemoListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        mSmartProgressBar.setVisibility(View.GONE);

        mListView.setDragEnabled(true);

        mHeaderView = inflater.inflate(com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.layout_bookmarks_header, mListView, false);
        mListView.addHeaderView(mHeaderView, null, false);

        View footer = inflater.inflate(com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.layout_bookmarks_footer, mListView, false);
        mListView.addFooterView(footer, null, false);

        setupHeader(mHeaderView);
        mListView.setTag(0);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The add button is optional in the layout; without it only the empty view is added.
        FloatingActionButton addBookmark = (FloatingActionButton) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.fab);

        if (addBookmark != null) {

            // Adding a bookmark opens the map picker when FTS is available and the dialog
            // otherwise; the check is asynchronous, so the choice is made inside its callback.
            addBookmark.setOnClickListener(v ->
                BrilabexHelper.isFTSAvailableAsync(isAvailable ->
                {
                    if (isAvailable) {
                        goToSelectionMap(MemoItem.EMemoType.memoFavorites);
                    } else {
                        showSetLocationDialog(MemoItem.EMemoType.memoFavorites);
                    }
                }));

            addBookmark.setVisibility(View.VISIBLE);

            UiUtils.animateFab(addBookmark);
        }

        // Inflated with the list only as the source of layout params, then attached to the
        // fragment's root, which must be a ViewGroup or the cast throws ClassCastException.
        mBookmarksEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.abc_shareactionprovider_share_with_application, mListView , false);
        mBookmarksEmptyView.setVisibility(View.GONE);
        ((ViewGroup) view).addView(mBookmarksEmptyView);
    }

    /**
     * Wires the Home and Work rows with one shared click listener and one shared long-click
     * listener, telling the rows apart by their view tag. A click navigates to the saved place or
     * starts setting it; a long click, attached only when a place is saved, offers remove, replace
     * and shortcut.
     */
    private void setupHeader(View header) {
        mHomeItem = header.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.home_item);
        mWorkItem = header.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.work_item);

        View.OnClickListener onHomeWorkClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag must hold an enum constant name such as "memoHome", since valueOf throws
                // IllegalArgumentException for any other text; untagged rows ignore clicks.
                if (v.getTag() != null) {
                    final String strTag = v.getTag().toString();
                    final MemoItem.EMemoType type = MemoItem.EMemoType.valueOf(strTag);

                    MemoItem item;
                    switch (type) {
                        case memoHome:
                            item = MemoManager.nativeGetHome();
                            HomeWorkTracker.trackNavigate(getContext(), "home", "favorites");
                            break;
                        case memoWork:
                            item = MemoManager.nativeGetWork();
                            HomeWorkTracker.trackNavigate(getContext(), "work", "favorites");
                            break;
                        // Any other memo type is logged as a warning and the click is dropped.
                        default:
                            CrashlyticsHelper.logWarning("Bookmarks - home / work", "Unknown memo type");
                            return;
                    }

                    // Nothing saved yet, so the click starts the same picking flow as the add
                    // button, but for this type.
                    if (item == null) {
                        BrilabexHelper.isFTSAvailableAsync(isAvailable ->
                        {
                            if (isAvailable) {
                                goToSelectionMap(type);
                            } else {
                                showSetLocationDialog(type);
                            }
                        });
                    } else {
                        // For a saved place, its map selection is looked up by memo id and the
                        // result is delivered only if hasValidPosition accepts its position. The
                        // row's current texts become title and subtitle, the memo type value fills
                        // two slots, and the last two values are 0.
                        MapSelection mapSel = MemoManager.nativeGetMapSel(item.getId());
                        if (hasValidPosition(getView(), mapSel.getPosition())) {
                            final TextView title = (TextView) v.findViewById(com.brilabex.traffic.R.id.text1);
                            final TextView subtitle = (TextView) v.findViewById(com.brilabex.traffic.R.id.text2);

                            final int memoType = type.getValue();
                            mFragmentInterface.finish(new BookmarksListItem(title.getText().toString(),
                                    subtitle.getText().toString(),
                                    mapSel,
                                    item.getId(),
                                    memoType,
                                    memoType,
                                    0,
                                    0));
                        }
                    }
                }
            }
        };

        // The popup reads the row's tag when an item is chosen; returning true from the long click
        // consumes it, so the row's click does not also fire.
        final View.OnLongClickListener onLongClickListener = v -> {
            final PopupMenu popup = new SPopupMenu(v.getContext(), v, 0, 0,
                    com.direction.offlinenavigation.offlinegps.offline.maps.R.style.h5);
            popup.inflate(R.menu.animation_appcompat_tooltip);

            popup.setOnMenuItemClickListener(item -> {
                if (v.getTag() == null) {
                    // Returning false leaves the menu item unhandled.
                    return false;
                }

                final String strTag = v.getTag().toString();
                final MemoItem.EMemoType type = MemoItem.EMemoType.valueOf(strTag);
                final Context context = v.getContext();

                switch (item.getItemId()) {
                    case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.home_work_remove:
                        // Remove resets the row to its "set" prompt and drops its long click,
                        // since there is nothing left to edit. It then deletes all memos of the
                        // type and asks the widget content provider to clear the entry under
                        // memoKey.
                        String memoKey = "";

                        switch (type) {
                            case memoHome:
                                memoKey = TrafficWidgetProvider.PREFERENCE_HOME_KEY;
                                updateItem(mHomeItem, null, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_set_home);
                                mHomeItem.setOnLongClickListener(null);
                                break;
                            case memoWork:
                                memoKey = TrafficWidgetProvider.PREFERENCE_WORK_KEY;
                                updateItem(mWorkItem, null, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_set_work);
                                mWorkItem.setOnLongClickListener(null);
                                break;
                        }

                        MemoManager.nativeRemoveAllMemoByType(context, type);
                        final ContentResolver resolver = getActivity().getContentResolver();
                        resolver.call(WidgetDataProvider.getContentUri(), "clearItem", memoKey, null);

                        trackOverflow(type, "remove");
                        break;
                    case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.home_work_edit:
                        // Replace runs the same map-or-dialog choice as an unset row.
                        BrilabexHelper.isFTSAvailableAsync(isAvailable -> {
                            if(isAvailable) {
                                goToSelectionMap(type);
                            } else {
                                showSetLocationDialog(type);
                            }
                        });

                        trackOverflow(type, "replace");
                        break;
                    case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.home_work_shortcut:
                        // The shortcut uses the text and position of the place currently stored
                        // for the type.
                        MemoItem info;
                        switch (type) {
                            case memoHome:
                                info = MemoManager.nativeGetHome();
                                break;
                            case memoWork:
                                info = MemoManager.nativeGetWork();
                                break;
                            default:
                                // Other types leave the menu item unhandled.
                                return false;
                        }

                        ShortcutDialog.createShortcut(context, info.getStrData(), type, info.getLongPosition());

                        trackOverflow(type, "create shortcut");
                        break;
                    default:
                        return false;
                }

                // Marks the chosen menu item as handled.
                return true;
            });

            popup.show();

            return true;
        };

        // Initial state: an unset row shows the "set" prompt and a saved one shows the plain
        // label. Every row gets the click listener, but only a saved row gets the long click.
        MemoItem homeItem = MemoManager.nativeGetHome();
        int textResId = homeItem == null ? com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_set_home : com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_home;
        updateItem(mHomeItem, homeItem, textResId);

        MemoItem workItem = MemoManager.nativeGetWork();
        textResId = workItem == null ? com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_set_work : com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_work;
        updateItem(mWorkItem, workItem, textResId);

        if (homeItem != null) { mHomeItem.setOnLongClickListener(onLongClickListener); }
        mHomeItem.setOnClickListener(onHomeWorkClick);

        if (workItem != null) { mWorkItem.setOnLongClickListener(onLongClickListener); }
        mWorkItem.setOnClickListener(onHomeWorkClick);
    }

    /**
     * Sends an "Edit option" analytics event with the action and "home" or "work"; any other type
     * sends nothing.
     */
    private void trackOverflow(MemoItem.EMemoType type, String action) {
        final String strType;

        switch (type) {
            case memoHome:
                strType = "home";
                break;
            case memoWork:
                strType = "work";
                break;
            default:
                return;
        }

        // The attributes are filled in through a callback from the logger.
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Edit option", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("action", action);
                attributes.put("type", strType);
            }
        });
    }

    /**
     * Opens the map picker in the overlay container on the back stack, tagged and carrying the
     * type under "location_type", with this fragment as callback so the pick comes back through
     * onLocationResult.
     */
    private void goToSelectionMap(MemoItem.EMemoType type) {
        Bundle bundle = new Bundle();

        bundle.putParcelable("location_type", type);

        Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
                .forClass(SelectLocationFromMapFragmentNew.class)
                .withTag("fragment_select_from_map_tag")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(this)
                .replace();
    }

    /**
     * Shows the dialog only while an activity exists and is not finishing, and only for home, work
     * and favorites; the dialog reports back to this fragment.
     */
    private void showSetLocationDialog(MemoItem.EMemoType type) {
        final Activity activity = getActivity();
        if(activity != null && !activity.isFinishing()) {
            switch (type) {
                case memoHome:
                case memoWork:
                case memoFavorites:
                    final SetLocationDialogFragment dialogFragment = SetLocationDialogFragment.newInstance(type, BookmarksFragment.this);
                    dialogFragment.show(getFragmentManager(), "location_dialog");
                    break;
            }
        }
    }

    /**
     * Mirrors the registration in onCreate.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        MapEventsReceiver.unregisterMemoListener(this);
    }

    /**
     * Fills a Home/Work row: the title comes from the core string, the subtitle from the memo's
     * original text, and the subtitle is visible only when a memo exists. A row with a memo and an
     * empty row use different color sets; nothing is changed when getResources returns null.
     */
    private void updateItem(View item, MemoItem memoItem, int stringResourceId) {
        final TextView text1 = (TextView) item.findViewById(com.brilabex.traffic.R.id.text1);
        final TextView text2 = (TextView) item.findViewById(com.brilabex.traffic.R.id.text2);

        int imageBackground;
        int imageColor;

        int text1Color;

        final boolean hasMemo = memoItem != null;

        final Resources res = getResources();

        if (res != null) {
            text1.setText(ResourceManager.getCoreString(res, stringResourceId));
            text2.setText(hasMemo ? memoItem.getStrOrigText() : "");

            if (hasMemo) {
                text1Color = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.gu;
                imageColor = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.lq;
                imageBackground = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material;
            } else {
                text1Color = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material;
                imageColor = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material;
                imageBackground = com.direction.offlinenavigation.offlinegps.offline.maps.R.color.m2;
            }

            final Context context = getContext();

            final int iconColor = UiUtils.getColor(context, imageColor);
            final int backgroundColor = UiUtils.getColor(context, imageBackground);

            text1.setTextColor(UiUtils.getColor(context, text1Color));

            // The glyph and the circle behind it are tinted separately: the glyph with iconColor
            // and the background through a tint list.
            final ImageView icon = (ImageView) item.findViewById(com.brilabex.traffic.R.id.icon);
            UiUtils.setTint(icon, iconColor);
            UiUtils.makeViewVisible(text2, hasMemo, true);
            ViewCompat.setBackgroundTintList(icon, ColorStateList.valueOf(backgroundColor));
        }
    }

    /**
     * These memo events need no change on this page.
     */
    @Override
    public void onMemoRemoved(Integer widgetItem) {}

    @Override
    public void onRemoveHome() {}

    @Override
    public void onRemoveWork() {}

    /**
     * The row is refreshed from MemoManager rather than from the arguments. The arguments, the
     * "favorites" source and mSelectionMethod go to the shortcut dialog. Nothing happens before
     * the view exists.
     */
    @Override
    public void onAddHome(LongPosition pos, String address) {
        if (mHomeItem != null) {
            updateItem(mHomeItem, MemoManager.nativeGetHome(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_home);

            final ShortcutDialog dialog = new ShortcutDialog(getContext(),
                    address,
                    MemoItem.EMemoType.memoHome,
                    pos,
                    "favorites",
                    mSelectionMethod);

            dialog.show();
        }
    }

    @Override
    public void onAddWork(LongPosition pos, String address) {
        if (mWorkItem != null) {
            updateItem(mWorkItem, MemoManager.nativeGetWork(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_work);

            final ShortcutDialog dialog = new ShortcutDialog(getContext(),
                    address,
                    MemoItem.EMemoType.memoWork,
                    pos,
                    "favorites",
                    mSelectionMethod);

            dialog.show();
        }
    }

    /**
     * A parking location needs no change on this page.
     */
    @Override
    public void onAddParkingLocation(LongPosition pos, String address) {}

    /**
     * A new favorite only needs the list reloaded.
     */
    @Override
    public void onAddFavorite(LongPosition pos, String address) {

        requestRefresh();
    }

    @Override
    public void onLoadingStarted() {}

    @Override
    public void onFirstNonEmptyTick() {}

    /**
     * Acts only while the fragment is attached. It logs the bookmark count and whether home and
     * work are set, then picks an empty view. An empty list while filtering shows the plain empty
     * text, an empty list without a query shows the bookmarks empty view, and a non-empty list
     * hides both.
     */
    @Override
    public void onLoadingFinished(boolean isEmpty) {
        if (isAdded()) {
            InfinarioAnalyticsLogger.getInstance(getActivity()).track(
                    "Favorites",
                    new InfinarioAnalyticsLogger.AttributeProvider() {
                        @Override
                        public void fillAttributes(Map<String, Object> attributes) {
                            attributes.put("Screen ID", "Bookmark");
                            attributes.put("Bookmarks count", getListAdapter().getCount());
                            attributes.put("Home set", MemoManager.nativeGetHome() != null);
                            attributes.put("Work set", MemoManager.nativeGetWork() != null);
                        }
                    }
            );

            // Filtering means a search view exists and its query is non-empty.
            final boolean isUserFiltering = mSearchView != null
                    && !TextUtils.isEmpty(mSearchView.getQuery());

            if (isEmpty) {
                if (isUserFiltering) {
                    mEmptyTextView.setVisibility(View.VISIBLE);
                    mBookmarksEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyTextView.setVisibility(View.GONE);
                    mBookmarksEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                mEmptyTextView.setVisibility(View.GONE);
                mBookmarksEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int category, String name) {
        switch (locationType) {
            case memoHome:
            case memoWork:
                MemoManager.nativeRemoveAllMemoByType(getActivity(), locationType);
                MemoManager.nativeAddPlugin(getActivity(), mapSelection.getPosition(), name, locationType);
                break;
            case memoFavorites:
                MemoManager.nativeAddFavorite(getActivity(), mapSelection.getPosition(), name, category);
                break;
        }

        // Stays null for favorites, so only home and work go to recents.
        MemoItem memoItem = null;

        if (locationType == MemoItem.EMemoType.memoHome) {
            memoItem = MemoManager.nativeGetHome();
        } else if (locationType == MemoItem.EMemoType.memoWork) {
            memoItem = MemoManager.nativeGetWork();
        }
        if (memoItem != null) {
            MemoManager.nativeAddRecent(memoItem.getLongPosition(), memoItem.getStrData(), 0, memoItem.getSelType());
        }
        Fragments.clearBackStack(getActivity(), "fragment_favorites_tag", true);
        if(mFragmentInterface != null) {
            mFragmentInterface.onFirstFragmentCreated(this);
        }
    }

    @Override
    public void onLocationResult(MapSelection lastSelection, MemoItem.EMemoType locationType, String locationName, String selectionMethod) {
        onLocationResult(lastSelection, locationType, 0, locationName);
        mSelectionMethod = selectionMethod;
    }

    @Override
    public void onTravelSyncCompleted(int syncResult) {

        requestRefresh();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void updateItemLongClickPopup(FavoritesItem item, SPopupMenu popup) {

        if (BrilabexFeatures.FEATURE_TRAVEL_SYNC && item instanceof BookmarksListItem) {

            BookmarksListItem bookmark = (BookmarksListItem)item;

            if (bookmark.getMemoType() == MemoItem.EMemoType.memoTravelFavorites) {

                Menu menu = popup.getMenu();

                menu.removeItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.favorites_context_menu_remove);
                menu.removeItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.favorites_context_menu_rename);
            }
        }
    }
}
