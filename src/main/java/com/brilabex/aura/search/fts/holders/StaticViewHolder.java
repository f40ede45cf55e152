/*
 * Base for rows whose content comes entirely from the layout; update ignores the result it is
 * given.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.View;

import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

public abstract class StaticViewHolder extends FullTextResultsAdapter.ViewHolder {

	public StaticViewHolder(View view) {
		super(view);
	}

	@Override
	protected void update(SearchResult result) {
	}
}
