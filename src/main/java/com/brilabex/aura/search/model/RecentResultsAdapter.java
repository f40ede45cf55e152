package com.brilabex.aura.search.model;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.data.HomeWorkResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.holders.HomeAndWorkViewHolder;
import com.brilabex.aura.search.fts.holders.HomeViewHolder;
import com.brilabex.aura.search.fts.holders.NoMapsViewHolder;
import com.brilabex.aura.search.fts.holders.RecentResultsViewHolder;
import com.brilabex.aura.search.fts.holders.StaticViewHolder;
import com.brilabex.aura.search.fts.holders.WorkViewHolder;
import com.brilabex.aura.search.model.poi.PoiItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The rows of the search screen before anything is typed: the home and work rows, the places
 * panel (or, without maps, the row that leads to the maps), then the search history, and a
 * loading row while the next page of history is loading.
 */
public class RecentResultsAdapter extends RecyclerView.Adapter<FullTextResultsAdapter.ViewHolder> {

    static final int TYPE_HOME = 0;
    static final int TYPE_WORK = 1;
    static final int TYPE_POI_PANEL = 2;
    static final int TYPE_NO_MAPS = 3;
    static final int TYPE_RECENT = 4;
    static final int TYPE_LOADING = 5;

    public interface OnClickListener {
        void onRecentResultClick(SearchResult result, int adapterPosition);

        void onRecentResultLongClick(SearchResult result, View view);

        void onPoiPanelClick(PoiItem item);

        void onOpenMapsClick();

        void onHomeClick();

        void onHomeLongClick(View view);

        void onHomeCancel(int adapterPosition);

        void onWorkClick();

        void onWorkLongClick(View view);

        void onWorkCancel(int adapterPosition);
    }

    private final Context mContext;
    private final HomeWorkHelper mHomeWorkHelper;
    private final boolean mHasInstalledMap;
    private final boolean mShowHomeWork;
    private final List<RecentResult> mItems = new ArrayList<>();
    /**
     * The view types of the rows above the history, in order.
     */
    private final List<Integer> mHeaders = new ArrayList<>();
    private OnClickListener mListener;
    private boolean mShowLoadingProgress;

    /**
     * Home and work rows are left out while a place is being picked for home, work or a
     * favourite, or while a start or waypoint is being set.
     */
    public RecentResultsAdapter(Context context, boolean hasInstalledMap, boolean selectFromMapSearch,
                                boolean settingStartOrWaypoint) {
        mContext = context;
        mHomeWorkHelper = HomeWorkHelper.getInstance(context);
        mHasInstalledMap = hasInstalledMap;
        mShowHomeWork = !selectFromMapSearch && !settingStartOrWaypoint;
        recountHeaders();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Decides again which rows go above the history (home and work may have been set, cleared or
     * hidden since).
     */
    public void recountHeaders() {
        mHeaders.clear();
        if (mShowHomeWork && mHomeWorkHelper.shouldShowHome()) {
            mHeaders.add(TYPE_HOME);
        }
        if (mShowHomeWork && mHomeWorkHelper.shouldShowWork()) {
            mHeaders.add(TYPE_WORK);
        }
        mHeaders.add(mHasInstalledMap ? TYPE_POI_PANEL : TYPE_NO_MAPS);
    }

    public int getHeadersCount() {
        return mHeaders.size();
    }

    public boolean hasHeaderHome() {
        return mHeaders.contains(TYPE_HOME);
    }

    public boolean hasHeaderWork() {
        return mHeaders.contains(TYPE_WORK);
    }

    public List<RecentResult> getItems() {
        return mItems;
    }

    public void setItems(Collection<RecentResult> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void removeItem(SearchResult result) {
        final int index = mItems.indexOf(result);
        if (index >= 0) {
            mItems.remove(index);
            notifyItemRemoved(mHeaders.size() + index);
        }
    }

    public void setShowLoadingProgress(boolean show) {
        if (mShowLoadingProgress != show) {
            mShowLoadingProgress = show;
            if (show) {
                notifyItemInserted(mHeaders.size() + mItems.size());
            } else {
                notifyItemRemoved(mHeaders.size() + mItems.size());
            }
        }
    }

    public boolean isShowingLoadingProgress() {
        return mShowLoadingProgress;
    }

    public void notifyHomeDurationChanged() {
        final int position = mHeaders.indexOf(TYPE_HOME);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void notifyWorkDurationChanged() {
        final int position = mHeaders.indexOf(TYPE_WORK);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * The places panel has another layout in landscape, so the rows are made again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mItems.size() + (mShowLoadingProgress ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        return position - mHeaders.size() < mItems.size() ? TYPE_RECENT : TYPE_LOADING;
    }

    @Override
    public FullTextResultsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HOME:
                return new HomeViewHolder(inflater.inflate(R.layout.item_fts_home_work, parent, false), mListener,
                        UiUtils.getVectorDrawable(parent.getContext(), R.drawable.lq));
            case TYPE_WORK:
                return new WorkViewHolder(inflater.inflate(R.layout.item_fts_home_work, parent, false), mListener,
                        UiUtils.getVectorDrawable(parent.getContext(), R.drawable.oq));
            case TYPE_POI_PANEL:
                return new PoiPanelViewHolder(inflater.inflate(R.layout.item_fts_poi_panel, parent, false));
            case TYPE_NO_MAPS:
                return new NoMapsViewHolder(inflater.inflate(R.layout.item_fts_no_maps, parent, false), mListener);
            case TYPE_LOADING:
                return new StaticViewHolder(inflater.inflate(R.layout.item_fts_loading, parent, false)) {
                };
            default:
                return new RecentResultsViewHolder(inflater.inflate(R.layout.item_fts_result, parent, false),
                        new FullTextResultsAdapter.OnClickListener() {
                            @Override
                            public void onSearchResultClick(SearchResult result, int adapterPosition) {
                                mListener.onRecentResultClick(result, adapterPosition);
                            }

                            @Override
                            public void onOpenMapsClick() {
                                mListener.onOpenMapsClick();
                            }
                        }, mListener);
        }
    }

    @Override
    public void onBindViewHolder(FullTextResultsAdapter.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HOME:
                bindHomeWork(holder, new HomeWorkResult(mHomeWorkHelper.getHome(),
                        ResourceManager.getCoreString(mContext, R.string.anui_search_fts_homework_set_home),
                        ResourceManager.getCoreString(mContext, R.string.anui_search_fts_homework_set_subtitle), "home"));
                break;
            case TYPE_WORK:
                bindHomeWork(holder, new HomeWorkResult(mHomeWorkHelper.getWork(),
                        ResourceManager.getCoreString(mContext, R.string.anui_search_fts_homework_set_work),
                        ResourceManager.getCoreString(mContext, R.string.anui_search_fts_homework_set_subtitle), "work"));
                break;
            case TYPE_RECENT:
                holder.update(mItems.get(position - mHeaders.size()));
                break;
            default:
                break;
        }
    }

    /**
     * A home or work row shows its route duration once one is known.
     */
    private void bindHomeWork(FullTextResultsAdapter.ViewHolder holder, HomeWorkResult result) {
        holder.update(result);
        if (result.isItemSet()) {
            final RouteDurationListener.RouteDurationResult duration =
                    mHomeWorkHelper.getDurationResult(result.getItem().getLongPosition());
            if (duration != null) {
                ((HomeAndWorkViewHolder) holder).setRouteDuration(duration);
            }
        }
    }

    /**
     * The row of place group tiles; a tile tap goes to the listener.
     */
    private class PoiPanelViewHolder extends StaticViewHolder {

        PoiPanelViewHolder(View view) {
            super(view);
            final ViewGroup panel = (ViewGroup) view.findViewById(R.id.poiPanel);
            for (int i = 0; i < panel.getChildCount(); i++) {
                final View child = panel.getChildAt(i);
                if (child instanceof PoiItem) {
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onPoiPanelClick((PoiItem) v);
                        }
                    });
                }
            }
        }
    }
}
