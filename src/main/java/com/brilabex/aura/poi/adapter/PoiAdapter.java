package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.helper.loading.LazyLoading;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.brilabex.aura.utils.CategoryIcons;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of one provider page, taken from the engine's place search (given by its handle) as
 * the search task finds them; the task is polled every tick. Each row shows the place's name,
 * distance and category icon; its address is loaded lazily.
 */
public class PoiAdapter extends BaseAdapter {

    private static final long TICK_MS = 100;

    protected final Context mContext;
    private final long mSearchRef;
    private final LoadingStateListener mListener;
    private final List<PoiListItem> mItems = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTakenCount;
    private boolean mLoading;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public PoiAdapter(Context context, long searchRef, LoadingStateListener listener) {
        mContext = context;
        mSearchRef = searchRef;
        mListener = listener;
    }

    /**
     * Starts the search task and takes its places as they come.
     */
    public void load() {
        mHandler.removeCallbacks(mTick);
        mItems.clear();
        mTakenCount = 0;
        mLoading = true;
        notifyDataSetChanged();
        SearchManager.nativeStartSearchTaskAsync(mSearchRef);
        if (mListener != null) {
            mListener.onLoadingStarted();
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void onTick() {
        final int state = SearchManager.nativeIsSearchTaskProcessing(mSearchRef);
        final int count = SearchManager.nativeGetCount(mSearchRef);
        if (count > mTakenCount) {
            final boolean wasEmpty = mItems.isEmpty();
            final ListItem[] items = SearchManager.nativeGetItems(mSearchRef, mTakenCount, count - mTakenCount);
            mTakenCount += items.length;
            for (ListItem item : items) {
                if (item instanceof PoiListItem) {
                    mItems.add((PoiListItem) item);
                }
            }
            notifyDataSetChanged();
            if (wasEmpty && !mItems.isEmpty() && mListener != null) {
                mListener.onFirstNonEmptyTick();
            }
        }
        if (state == SearchManager.STATE_PROCESSING) {
            mHandler.postDelayed(mTick, TICK_MS);
        } else {
            mLoading = false;
            if (mListener != null) {
                mListener.onLoadingFinished(mItems.isEmpty());
            }
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void destroy() {
        mHandler.removeCallbacks(mTick);
        mLoading = false;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PoiListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getMapSel() != null ? mItems.get(position).getMapSel().getData() : position;
    }

    protected int getViewResource() {
        return R.layout.item_poi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(getViewResource(), parent, false);
        bindView(view, getItem(position));
        return view;
    }

    protected void bindView(View view, PoiListItem item) {
        ((TextView) view.findViewById(com.brilabex.traffic.R.id.title)).setText(item.getDisplayName());
        final TextView distance = (TextView) view.findViewById(R.id.distance);
        if (distance != null) {
            distance.setText(item.getFormattedDistance());
        }
        final ImageView icon = (ImageView) view.findViewById(com.brilabex.traffic.R.id.icon);
        if (icon != null) {
            icon.setImageDrawable(UiUtils.getVectorDrawable(view.getContext(), CategoryIcons.getCategoryIcon(item.getPoiCategory())));
        }
        final TextView address = (TextView) view.findViewById(R.id.address);
        if (address != null) {
            address.setText(null);
            LazyLoading.loadFor(item).into(address);
        }
    }
}
