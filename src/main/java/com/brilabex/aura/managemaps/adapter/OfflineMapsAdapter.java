/*
 * Feeds a RecyclerView with rows for a list of offline map entries, showing name, size and either
 * a download progress bar or an action icon. When the list is empty, one placeholder row is shown:
 * a loading view until setDataInitialized(true), an empty view after. Rows are inflated with or
 * without a flag image depending on the constructor flag. Clicks on rows go through the ViewHolder
 * to the listener set by setOnItemClickListener, which receives the row's switcher and position.
 */
package com.brilabex.aura.managemaps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.picasso.Picasso;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.model.LanguagesAdapter;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.List;

public class OfflineMapsAdapter extends RecyclerView.Adapter<OfflineMapsAdapter.ViewHolder> {

    /**
     * Kept by reference; the owner changes this list and must notify the adapter.
     */
    private final List<OfflineMapEntry> mOfflineMaps;
    private final Context mContext;
    private final boolean mShowFlags;

    private OnItemClickListener mItemClickListener;

    /**
     * Chooses the loading placeholder while false and the empty one once true; setting it does not
     * notify, so the caller must refresh the list.
     */
    private boolean mDataInitialized;

    public OfflineMapsAdapter(List<OfflineMapEntry> offlineMaps, Context context, boolean showFlags) {
        mContext = context;
        mOfflineMaps = offlineMaps;
        mShowFlags = showFlags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;

        // Types from getItemViewType: 0 flag row, 1 loading, 2 empty, and any other value, in
        // practice 3, a row without flag.
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_row, parent, false);
                vh = new ViewHolder(v0, true); // The view can be clickable
                break;
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_loading, parent, false);
                vh = new ViewHolder(v1, false); // The view can't be clickable
                break;
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_empty, parent, false);
                vh = new ViewHolder(v2, false); // The view can't be clickable
                break;
            default:
                View v11 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_maps_row_no_flag, parent, false);
                vh = new ViewHolder(v11, true); // The view can be clickable
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The empty case binds nothing, since the placeholder carries no data.
        if (!mOfflineMaps.isEmpty()) {
            OfflineMapEntry currEntry = mOfflineMaps.get(position);

            // mFlag is used only when mShowFlags is set, which is also when the flag row layout is
            // chosen.
            if (mShowFlags) {
                int flagResId = LanguagesAdapter.isoCountryCodeToFlagDrawable(mContext, currEntry.getIso());
                // A positive id means a bundled flag drawable exists for the ISO code; otherwise
                // the entry's icon URL is loaded.
                if (flagResId > 0) {
                    Picasso.with(mContext).load(flagResId).fit().into(holder.mFlag);
                } else {
                    Picasso.with(mContext).load(currEntry.getIconUrl()).fit().into(holder.mFlag);
                }
            }
            holder.mTitle.setText(currEntry.getName());

            // Stays null when the action icon is hidden, so the recycled holder keeps whatever
            // drawable it had.
            Drawable imgResId = null;
            // Switcher child 1 shows progress; child 0 shows size and action icon.
            if (currEntry.isBeingModified()) {
                // Downloading process has been started
                holder.mSwitcher.switchTo(1);
                holder.itemView.setClickable(true);

                imgResId = UiUtils.getVectorDrawableWithColorResTint(mContext, R.drawable.h8, R.color.i_);

                // Progress of 0 or less counts as unknown and is shown as indeterminate.
                if (currEntry.getProgress() > 0) {
                    // Downloading process is active
                    holder.mProgressBar.setIndeterminate(false);
                    holder.mProgressBar.setProgress(currEntry.getProgress());
                }
                else {
                    // No progress known yet
                    holder.mProgressBar.setIndeterminate(true);

                }
            } else {
                holder.mSwitcher.switchTo(0);
                if (currEntry.isBeingUpdated()) {
                    // Entry really is being updated therefore action icon has to be hidden and click
                    // listener should be disabled
                    holder.itemView.setClickable(false);
                    holder.mActionIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.itemView.setClickable(true);
                    // Entries with regions get no action icon
                    if (currEntry.hasRegions()) {
                        holder.mActionIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mActionIcon.setVisibility(View.VISIBLE);
                        imgResId = UiUtils.getVectorDrawableWithColorResTint(mContext, R.drawable.l0, R.color.i_);
                    }
                }

                // An entry with regions reads, e.g., "<size> | <contains regions text>".
                String sizeString = TrackerUtils.getSizeInMbString(currEntry.getSize());

                if (currEntry.hasRegions()) {
                    sizeString += " | " + ResourceManager.getCoreString(mContext, R.string.anui_settings_map_regions_contains); //contains regions
                }

                holder.mSize.setText(sizeString);
            }

            if (imgResId != null) {
                holder.mActionIcon.setImageDrawable(imgResId);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: an empty list reports one row at position 0, which gets a
        // placeholder type.
        if (mOfflineMaps.isEmpty()) {
            return mDataInitialized ? 2 : 1;
        } else {
            // row layout with or without flag
            return mShowFlags ? 0 : 3;
        }
    }

    @Override
    public int getItemCount() {
        return mOfflineMaps.isEmpty() ? 1 : mOfflineMaps.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ModernViewSwitcher viewSwitcher, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView mFlag;
        protected TextView mTitle;

        protected ModernViewSwitcher mSwitcher;
        protected ImageView mActionIcon;
        protected ProgressBar mProgressBar;

        protected TextView mSize;

        /**
         * clickable comes from the view type, so placeholder views get no listener and onClick
         * only fires for map rows.
         */
        public ViewHolder(View itemView, boolean clickable) {
            super(itemView);

            if (clickable) {
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            } else {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            }

            mFlag = itemView.findViewById(R.id.mapRowFlag);
            mTitle= itemView.findViewById(R.id.mapRowText);

            mActionIcon = itemView.findViewById(R.id.mapRowActionIcon);
            mSwitcher = itemView.findViewById(R.id.mapRowSwitcher);
            mProgressBar = itemView.findViewById(R.id.mapRowProgressBar);

            mSize= itemView.findViewById(R.id.mapRowSize);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs when the row was removed or the data changed before layout ran;
            // such clicks are dropped.
            int adapterPosition = getAdapterPosition();
            if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(mSwitcher, adapterPosition);
            }
        }
    }

    public void setDataInitialized(boolean dataInitialized) {
        mDataInitialized = dataInitialized;
    }
}
