package com.brilabex.aura.managemaps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.picasso.Picasso;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.settings.model.LanguagesAdapter;
import com.brilabex.aura.store.data.BaseComponentEntry;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.List;

/**
 * Rows of an online map list: folders that open another list, group headers, maps and groups of
 * regions. A map row shows its size and what a tap does (download, cancel or delete), or its
 * progress while it downloads. View mode 1 is the store's list, with flags; mode 2 a group's
 * regions, without.
 */
public class OnlineMapsAdapter extends RecyclerView.Adapter<OnlineMapsAdapter.ViewHolder> {
    public static final int VIEW_MODE_LIST = 1;
    public static final int VIEW_MODE_REGIONS = 2;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final Context mContext;
    private final List<StoreEntry> mEntries;
    private final int mViewMode;
    private OnItemClickListener mItemClickListener;

    public OnlineMapsAdapter(Context context, List<StoreEntry> entries, int viewMode) {
        mContext = context;
        mEntries = entries;
        mViewMode = viewMode;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * The map row with the given id and its position, or null when it is not in the list.
     */
    public Pair<ComponentEntry, Integer> findEntry(String id) {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < mEntries.size(); i++) {
            final StoreEntry entry = mEntries.get(i);
            if (entry instanceof ComponentEntry && id.equals(entry.getId())) {
                return new Pair<>((ComponentEntry) entry, i);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mEntries.get(position).getType() == StoreEntry.EViewType.TYPE_GROUP ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(inflater.inflate(R.layout.layout_online_maps_header, parent, false), false);
        }
        return new ViewHolder(inflater.inflate(R.layout.layout_online_maps_row, parent, false), true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StoreEntry entry = mEntries.get(position);
        holder.mTitle.setText(entry.getTitle());
        if (holder.mSummary == null) {
            return;
        }

        bindFlag(holder, entry);
        final String summary = entry.getSummary();
        holder.mSummary.setText(summary);
        holder.mSummary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);

        int actionIcon = 0;
        boolean downloading = false;
        short progress = 0;
        switch (entry.getType()) {
            case TYPE_FOLDER:
                actionIcon = R.drawable.ic_online_maps_folder;
                break;
            case TYPE_COMPONENT: {
                final ComponentEntry component = (ComponentEntry) entry;
                downloading = component.isDownloading();
                progress = component.getProgress() != null ? component.getProgress() : 0;
                actionIcon = actionIconOf(component.isInstalled() || component.isUpdateAvailable(), downloading, component.isUninstalling());
                break;
            }
            case TYPE_COMPONENT_GROUP: {
                final ComponentGroupEntry group = (ComponentGroupEntry) entry;
                downloading = group.isDownloading();
                progress = groupProgress(group);
                // Outside the regions screen a group opens its regions.
                actionIcon = mViewMode == VIEW_MODE_REGIONS
                        ? actionIconOf(group.isInstalled() || group.isUpdateAvailable(), downloading, group.isUninstalling())
                        : R.drawable.ic_online_maps_folder;
                break;
            }
            default:
                break;
        }

        holder.mProgressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        if (downloading) {
            // No progress yet means the download waits to start.
            holder.mProgressBar.setIndeterminate(progress <= 0);
            holder.mProgressBar.setProgress(progress);
        }
        if (actionIcon != 0) {
            holder.mActionIcon.setVisibility(View.VISIBLE);
            holder.mActionIcon.setImageDrawable(UiUtils.getVectorDrawableWithColorResTint(mContext, actionIcon, R.color.i_));
        } else {
            holder.mActionIcon.setVisibility(View.INVISIBLE);
        }
    }

    private static int actionIconOf(boolean present, boolean downloading, boolean uninstalling) {
        if (uninstalling) {
            return 0;
        }
        if (downloading) {
            return R.drawable.h8;
        }
        return present ? R.drawable.l0 : R.drawable.ic_online_maps_download;
    }

    /**
     * The mean of the group's downloading regions' progress.
     */
    private static short groupProgress(ComponentGroupEntry group) {
        int sum = 0;
        int count = 0;
        for (ComponentEntry region : group.getSubComponents()) {
            if (region.isDownloading()) {
                sum += region.getProgress() != null ? region.getProgress() : 0;
                count++;
            }
        }
        return (short) (count == 0 ? 0 : sum / count);
    }

    private void bindFlag(ViewHolder holder, StoreEntry entry) {
        if (mViewMode != VIEW_MODE_LIST || !(entry instanceof BaseComponentEntry)) {
            holder.mFlag.setVisibility(View.GONE);
            return;
        }
        holder.mFlag.setVisibility(View.VISIBLE);
        final int flagResId = LanguagesAdapter.isoCountryCodeToFlagDrawable(mContext, entry.getISO());
        if (flagResId > 0) {
            Picasso.with(mContext).load(flagResId).fit().into(holder.mFlag);
        } else {
            final String url = entry instanceof ComponentEntry ? ((ComponentEntry) entry).getIconUrl() : entry.getImage();
            if (TextUtils.isEmpty(url)) {
                Picasso.with(mContext).cancelRequest(holder.mFlag);
                holder.mFlag.setImageDrawable(null);
            } else {
                Picasso.with(mContext).load(url).fit().into(holder.mFlag);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mTitle;
        final TextView mSummary;
        final ImageView mFlag;
        final ImageView mActionIcon;
        final ProgressBar mProgressBar;

        ViewHolder(View itemView, boolean clickable) {
            super(itemView);
            mTitle = itemView.findViewById(com.brilabex.traffic.R.id.title);
            mSummary = itemView.findViewById(com.brilabex.traffic.R.id.text);
            mFlag = itemView.findViewById(com.brilabex.traffic.R.id.icon);
            mActionIcon = itemView.findViewById(R.id.mapRowActionIcon);
            mProgressBar = itemView.findViewById(R.id.mapRowProgressBar);
            if (clickable) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(position);
            }
        }
    }
}
