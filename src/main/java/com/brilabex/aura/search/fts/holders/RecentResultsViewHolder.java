/*
 * A recent-result row that binds like FtsResultsViewHolder and adds a long click, which reports
 * the last bound result and the row view to a second listener.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;

public class RecentResultsViewHolder extends FtsResultsViewHolder implements View.OnLongClickListener {
    private final RecentResultsAdapter.OnClickListener mListener;

    public RecentResultsViewHolder(View view, FullTextResultsAdapter.OnClickListener listener, RecentResultsAdapter.OnClickListener recentLongClickListener) {
        super(view, listener);
        mListener = recentLongClickListener;

        view.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // mResult is the value the parent's update stored, so a long press refers to the last
        // bound item.
        mListener.onRecentResultLongClick(mResult, view);
        return true;
    }
}
