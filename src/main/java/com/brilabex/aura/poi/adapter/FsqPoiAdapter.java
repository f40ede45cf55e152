package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

import java.util.Locale;

/**
 * Foursquare's places, with Foursquare's score (0 to 10) and price level.
 */
public class FsqPoiAdapter extends OnlinePoiAdapter {

    public static class FsqViewHolder extends ViewHolder {

        private TextView mScoreView;

        public FsqViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            mScoreView = (TextView) v.findViewById(R.id.poiScore);
        }

        @Override
        public boolean updateContent(OnlinePoiListItem item) {
            if (!super.updateContent(item)) {
                return false;
            }
            if (mScoreView != null) {
                mScoreView.setText(formatScore(item.getRating()));
            }
            return true;
        }

        @Override
        public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry entry) {
            final View view = super.inflateAndUpdateBigBadge(inflater, parent, entry);
            final TextView score = (TextView) view.findViewById(R.id.poiScore);
            if (score != null) {
                score.setText(formatScore(entry.getRating()));
            }
            return view;
        }

        private static String formatScore(float score) {
            return String.format(Locale.ENGLISH, "%.1f", score);
        }

        @Override
        protected int getBigBadgeLayoutRes() {
            return R.layout.item_poi_score_big_badge;
        }

        @Override
        protected int getSmallBadgeLayoutRes() {
            return R.layout.item_poi_score_badge;
        }

        @Override
        protected String getPriceLevelString() {
            return null;
        }

        @Override
        protected int getImagePlaceHolder() {
            return R.drawable.a4_;
        }
    }

    public FsqPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    @Override
    protected int getViewResource() {
        return R.layout.item_poi_online;
    }

    @Override
    protected ViewHolder createViewHolder(View view, Resources res, String selectedLocale) {
        return new FsqViewHolder(view, res, selectedLocale);
    }
}
