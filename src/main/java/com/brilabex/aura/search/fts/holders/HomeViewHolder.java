/*
 * Home shortcut row: the cancel button reports onHomeCancel with the row's adapter position, any
 * other click reports onHomeClick, and a long click reports onHomeLongClick.
 */
package com.brilabex.aura.search.fts.holders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.model.RecentResultsAdapter;

public class HomeViewHolder extends HomeAndWorkViewHolder {
    public HomeViewHolder(View view, RecentResultsAdapter.OnClickListener listener, Drawable icon) {
        super(view, listener, icon);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchItemHomeWorkCancel) {
            mListener.onHomeCancel(getAdapterPosition());
        } else {
            mListener.onHomeClick();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        mListener.onHomeLongClick(view);
        // Returning true marks the long press as handled.
        return true;
    }
}
