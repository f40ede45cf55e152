/*
 * Row shown when a search finds nothing: update puts the bound result's title into the failure
 * message, and the row's button calls onOpenMapsClick on the full-text listener.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

public class NoResultsViewHolder extends FullTextResultsAdapter.ViewHolder implements View.OnClickListener {
    private final TextView vSearchFailedTextView;
    private final FullTextResultsAdapter.OnClickListener mListener;

    public NoResultsViewHolder(View view, FullTextResultsAdapter.OnClickListener listener) {
        super(view);
        mListener = listener;
        vSearchFailedTextView = (TextView) view.findViewById(R.id.ftsNoResultsText);

        view.findViewById(R.id.ftsNoResultsButton).setOnClickListener(this);
    }

    @Override
    protected void update(SearchResult result) {
        // The message comes from the bound result's title, so the adapter decides the text through
        // the result it passes in.
        vSearchFailedTextView.setText(result.getTitle());
    }

    @Override
    public void onClick(View view) {
        // The button is the only view given this listener, so only it triggers the call.
        mListener.onOpenMapsClick();
    }
}
