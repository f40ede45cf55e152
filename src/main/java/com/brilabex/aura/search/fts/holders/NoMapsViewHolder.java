/*
 * A static row for the no-maps state whose message text, when tapped, calls onOpenMapsClick on the
 * recent-results listener.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.model.RecentResultsAdapter;

public class NoMapsViewHolder extends StaticViewHolder implements View.OnClickListener {
    private final RecentResultsAdapter.OnClickListener mListener;

    public NoMapsViewHolder(View view, RecentResultsAdapter.OnClickListener listener) {
        super(view);

        mListener = listener;
        // The listener is on the text view only, not on the whole row.
        view.findViewById(R.id.ftsNoMapsText).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mListener.onOpenMapsClick();
    }
}
