/*
 * Lists Mmc storage locations, each with its description and free space, and marks one position
 * with a check icon. The caller owns the data and the selection: it fills the list through clear
 * and addAll, moves the check with setCheckedItemPosition, and handles row clicks with its own
 * listener.
 */
package com.brilabex.aura.settings.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.setuplocation.filesystemutils.Mmc;

import java.util.ArrayList;

public class MapsAndDataStorageRecyclerAdapter extends RecyclerView.Adapter<MapsAndDataStorageRecyclerAdapter.ViewHolder> {
    private final Context mContext;
    private final View.OnClickListener mOnClickListener;
    /**
     * Starts at 0, so the first row shows the check until the caller sets another position.
     * Setting it does not refresh any rows.
     */
    private int mCheckedItemPosition;
    private final ArrayList<Mmc> mMmcArrayList;

    public MapsAndDataStorageRecyclerAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        mMmcArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder view = new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_settings_list_item_new, parent, false));
        // Every row shares the caller's listener, which receives only the clicked row view and not
        // its position.
        view.itemView.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Mmc mmc = mMmcArrayList.get(position);
        // The label is the description followed by the free space in parentheses.
        holder.title.setText(String.format("%s (%s)", mmc.getDescription(mContext), mmc.getFreeSpace()));
        if (position == mCheckedItemPosition) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the layout stays the same whether or not a row
            // is checked.
            holder.check.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMmcArrayList.size();
    }

    /**
     * Neither clear nor addAll notifies observers, so the caller must call a notify method before
     * the list change shows.
     */
    public void clear() {
        mMmcArrayList.clear();
    }

    public void addAll(ArrayList<Mmc> mmcs) {
        mMmcArrayList.addAll(mmcs);
    }

    public Mmc getItem(int selectedItemPosition) {
        return mMmcArrayList.get(selectedItemPosition);
    }

    public void setCheckedItemPosition(int checkedItemPosition) {
        mCheckedItemPosition = checkedItemPosition;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        protected final TextView title;
        protected final ImageView check;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.brilabex.traffic.R.id.title);
            check = (ImageView) itemView.findViewById(R.id.check_icon);
        }
    }
}
