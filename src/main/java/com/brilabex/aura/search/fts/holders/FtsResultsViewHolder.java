/*
 * Binds one full-text search result into a list row: update stores the result, sets the title,
 * builds a subtitle from the address and a distance or creation string, and tints the icon
 * background. A tap reports the stored result and the row's current adapter position, so update
 * must have run before a click reports anything useful. Subclasses reuse the title view, the
 * stored result and the listener to restyle the row or add long-click handling.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;

public class FtsResultsViewHolder extends FullTextResultsAdapter.ViewHolder implements View.OnClickListener {
    protected final ImageView mIcon;
    /**
     * Last bound result, replaced on every update and handed to listeners on click here and on
     * long click in subclasses.
     */
    protected SearchResult mResult;
    final TextView vTitleTextView;
    protected final FullTextResultsAdapter.OnClickListener mListener;
    private final TextView vSubtitleTextView;
    private final ImageView mSubtitleIcon;

    /**
     * Fallback icon background colour, resolved once when the holder is built and used whenever a
     * result reports colour 0.
     */
    private final int mDefaultColor;

    public FtsResultsViewHolder(View view, FullTextResultsAdapter.OnClickListener listener) {
        super(view);
        vTitleTextView = (TextView) view.findViewById(R.id.searchItemTitle);
        vSubtitleTextView = (TextView) view.findViewById(R.id.searchItemSubtitle);
        mIcon = (ImageView) view.findViewById(com.brilabex.traffic.R.id.icon);
        mSubtitleIcon = (ImageView) view.findViewById(R.id.searchItemSubtitleIcon);
        view.setOnClickListener(this);

        //noinspection ConstantConditions
        mDefaultColor = UiUtils.getColor(mIcon.getContext(), R.color.iy);
        mListener = listener;
    }

    @Override
    public void update(SearchResult result) {
        mResult = result;

        vTitleTextView.setText(result.getTitle());

        String subtitle;

        final String address = result.getAddress();
        final String distanceFromCurrentPosition;

        // Recent results show when they were created instead of a distance, so the second subtitle
        // part comes from getCreatedString.
        if (result instanceof RecentResult) {
            distanceFromCurrentPosition = result.getCreatedString();
        } else {
            distanceFromCurrentPosition = result.getDistanceString();
        }

        // The subtitle is whichever part has text, and the format resource combines them only when
        // both do, for example a distance and an address become one formatted line. When both are
        // empty the subtitle is empty and the view is hidden below.
        if (TextUtils.isEmpty(address)) {
            subtitle = distanceFromCurrentPosition;
        } else if (TextUtils.isEmpty(distanceFromCurrentPosition)) {
            subtitle = address;
        } else {
            subtitle = String.format(itemView.getContext().getString(R.string.anui_poiDetail_distanceWithAddress), distanceFromCurrentPosition, address);
        }

        UiUtils.makeViewVisible(vSubtitleTextView, !TextUtils.isEmpty(subtitle), true);

        vSubtitleTextView.setText(subtitle);

        mIcon.setImageDrawable(UiUtils.getVectorDrawable(itemView.getContext(), result.getIcon()));

        int color = result.getColor();
        // A value of 0 means the result carries no colour of its own, so the default is used.
        if (color == 0) {
            color = mDefaultColor;
        }

        ViewCompat.setBackgroundTintList(mIcon, ColorStateList.valueOf(color));

        // Set on every bind because holders are recycled, so a recent row's subtitle icon must not
        // stay visible on a later non-recent item.
        UiUtils.makeViewVisible(mSubtitleIcon, result instanceof RecentResult, true);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current place in the adapter, which can differ from
        // its place when it was bound.
        mListener.onSearchResultClick(mResult, getAdapterPosition());
    }
}
