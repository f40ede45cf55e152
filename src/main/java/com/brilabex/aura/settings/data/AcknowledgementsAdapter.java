/*
 * Feeds a RecyclerView with acknowledgement rows. Each row pairs a title and a licence text taken
 * from two parallel string arrays at the same index. Each row's two text views are looked up once
 * in its view holder and then filled on every bind.
 */
package com.brilabex.aura.settings.data;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class AcknowledgementsAdapter extends RecyclerView.Adapter<AcknowledgementsAdapter.AcknowledgementsViewHolder> {
    private final String[] mTitleArray;
    private final String[] mLicArray;

    public AcknowledgementsAdapter(String[] titleArray, String[] licArray) {
        mTitleArray = titleArray;
        mLicArray = licArray;
    }

    @Override
    public AcknowledgementsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acknowledgement, parent, false);
        return new AcknowledgementsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AcknowledgementsViewHolder holder, int position) {
        holder.vTitle.setText(mTitleArray[position]);
        holder.vLic.setText(mLicArray[position]);
    }

    @Override
    public int getItemCount() {
        // The count is the shorter array's length, so extra entries in a longer array are never
        // shown and binding never indexes past either array.
        return Math.min(mLicArray.length, mTitleArray.length);
    }

    static class AcknowledgementsViewHolder extends RecyclerView.ViewHolder {
        final TextView vTitle;
        final TextView vLic;

        AcknowledgementsViewHolder(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.abc_list_menu_item_layout);
            vLic = (TextView) itemView.findViewById(R.id.abc_list_menu_item_icon);
        }
    }
}
