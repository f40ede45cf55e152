package com.brilabex.aura.search.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.fts.data.SimpleTextResult;
import com.brilabex.aura.search.fts.holders.FtsResultsViewHolder;
import com.brilabex.aura.search.fts.holders.HighlightedBigViewHolder;
import com.brilabex.aura.search.fts.holders.HighlightedViewHolder;
import com.brilabex.aura.search.fts.holders.NoResultsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a typed search: the merged results in the order they were set (favourites and
 * recents, contacts, then the engine's results), or one "no results" row once a search has
 * answered with nothing.
 */
public class FullTextResultsAdapter extends RecyclerView.Adapter<FullTextResultsAdapter.ViewHolder> {

    static final int TYPE_RESULT = 0;
    static final int TYPE_HIGHLIGHTED = 1;
    static final int TYPE_CATEGORY = 2;
    static final int TYPE_NO_RESULTS = 3;

    /**
     * A row of the search screens; update binds the row to its result.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void update(SearchResult result);
    }

    public interface OnClickListener {
        void onSearchResultClick(SearchResult result, int adapterPosition);

        void onOpenMapsClick();
    }

    private final Context mContext;
    private final ArrayList<SearchResult> mResults = new ArrayList<>();
    private OnClickListener mListener;
    private String mStringBeingSearched = "";
    /**
     * Set once results for a search have been given; until then an empty list shows no rows.
     */
    private boolean mHasResults;

    public FullTextResultsAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setStringBeingSearched(String stringBeingSearched) {
        mStringBeingSearched = stringBeingSearched;
    }

    public void setResults(List<SearchResult> results) {
        mResults.clear();
        mResults.addAll(results);
        mHasResults = true;
    }

    /**
     * The adapter's own list: changes made to it change the rows.
     */
    public ArrayList<SearchResult> getResults() {
        return mResults;
    }

    /**
     * The top result, or null when there is none.
     */
    public SearchResult getFirstItem() {
        return mResults.isEmpty() ? null : mResults.get(0);
    }

    public void clear() {
        mResults.clear();
        mHasResults = false;
        notifyDataSetChanged();
    }

    private boolean showsNoResults() {
        return mHasResults && mResults.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsNoResults() ? 1 : mResults.size();
    }

    @Override
    public long getItemId(int position) {
        if (showsNoResults()) {
            return RecyclerView.NO_ID;
        }
        final SearchResult result = mResults.get(position);
        return result != null ? 31L * result.getClass().getName().hashCode() + result.getItemId() : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (showsNoResults()) {
            return TYPE_NO_RESULTS;
        }
        final SearchResult result = mResults.get(position);
        if (result instanceof FullTextResult) {
            return ((FullTextResult) result).isCategory() ? TYPE_CATEGORY : TYPE_HIGHLIGHTED;
        }
        return TYPE_RESULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_NO_RESULTS:
                return new NoResultsViewHolder(inflater.inflate(R.layout.item_fts_no_results, parent, false), mListener);
            case TYPE_CATEGORY:
                return new HighlightedBigViewHolder(inflater.inflate(R.layout.item_fts_result, parent, false), mListener);
            case TYPE_HIGHLIGHTED:
                return new HighlightedViewHolder(inflater.inflate(R.layout.item_fts_result, parent, false), mListener);
            default:
                return new FtsResultsViewHolder(inflater.inflate(R.layout.item_fts_result, parent, false), mListener);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (showsNoResults()) {
            holder.update(new SimpleTextResult(String.format(
                    ResourceManager.getCoreString(mContext, R.string.anui_search_fts_no_results), mStringBeingSearched)));
        } else {
            holder.update(mResults.get(position));
        }
    }
}
