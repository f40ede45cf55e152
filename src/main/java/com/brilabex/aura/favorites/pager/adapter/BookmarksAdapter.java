package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.utils.CategoryIcons;

/**
 * The bookmarks page's rows: the stored favourites (and favourites synced from travel trips),
 * each with its name, address and an icon of its place category.
 */
public class BookmarksAdapter extends FavoritesAdapter<BookmarksListItem> {

    public BookmarksAdapter(Context context) {
        super(context, SearchManager.SEARCH_FAVS, BookmarksListItem.class);
    }

    @Override
    public int getItemMenuRes() {
        return R.menu.favorites_context_menu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorites_bookmark, parent, false);
        final BookmarksListItem item = getItem(position);
        final Context context = view.getContext();

        ((TextView) view.findViewById(com.brilabex.traffic.R.id.text1)).setText(item.getDisplayName());
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.text2)).setText(item.getAddressSummary(context));

        final int icon = item.getIconType() == MemoItem.EMemoType.memoTravelFavorites
                ? R.drawable.lf : CategoryIcons.getCategoryIcon(item.getPoiCategory());
        ((ImageView) view.findViewById(com.brilabex.traffic.R.id.icon)).setImageDrawable(UiUtils.getVectorDrawable(context, icon));
        return view;
    }
}
