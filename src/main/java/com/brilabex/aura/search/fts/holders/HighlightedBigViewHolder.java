/*
 * A full-text result row that keeps its parent's highlighted title and binding. When the title's
 * parent is a ViewGroup, the constructor also creates an STextView styled through a themed
 * context.
 */
package com.brilabex.aura.search.fts.holders;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.views.font_specials.STextView;

public class HighlightedBigViewHolder extends HighlightedViewHolder {
    private STextView mTextView;

    public HighlightedBigViewHolder(View view, FullTextResultsAdapter.OnClickListener listener) {
        super(view, listener);

        // mTextView is created only when the title sits inside a ViewGroup; otherwise it stays
        // null.
        ViewParent parent = vTitleTextView.getParent();

        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            mTextView = new STextView(new ContextThemeWrapper(view.getContext(), R.style.du), null, 0);
        }
    }

    @Override
    public void update(SearchResult result) {
        // Binding is left entirely to the highlighted parent.
        super.update(result);
    }
}
