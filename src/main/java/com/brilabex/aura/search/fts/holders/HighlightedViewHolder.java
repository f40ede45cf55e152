/*
 * A full-text result row whose title gets a fixed text colour at construction, and on each bind
 * the plain title is replaced by a version tinted with a second colour.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

public class HighlightedViewHolder extends FtsResultsViewHolder {
    public HighlightedViewHolder(View view, FullTextResultsAdapter.OnClickListener listener) {
        super(view, listener);
        final Context context = view.getContext();
        // Set once, since update changes only the title text and never this base colour.
        vTitleTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.fg, context.getTheme()));
    }

    @Override
    public void update(SearchResult result) {
        super.update(result);
        final Context context = itemView.getContext();
        final int changeTint = ResourcesCompat.getColor(context.getResources(), R.color.d_, context.getTheme());
        // This runs after super.update, so the tinted title overwrites the plain one set there.
        vTitleTextView.setText(result.getTitle(changeTint));
    }
}
