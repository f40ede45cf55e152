package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

/**
 * Places of a provider that rates them from 0 to 5 in half steps, drawn as a rating image.
 */
public abstract class ImageRatingPoiAdapter extends OnlinePoiAdapter {

    public static abstract class ImageRatingViewHolder extends ViewHolder {

        private ImageView mRatingView;
        private TextView mVotesView;

        public ImageRatingViewHolder(Resources res, String selectedLocale) {
            super(null, res, selectedLocale);
        }

        public ImageRatingViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        public ImageRatingViewHolder(Resources res) {
            super(res);
        }

        /**
         * The rating images from 0 to 5 stars, in half steps.
         */
        protected abstract int[] getRatingImages();

        public boolean showVotesCount() {
            return true;
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            mRatingView = (ImageView) v.findViewById(R.id.poiRating);
            mVotesView = (TextView) v.findViewById(R.id.poiVotes);
        }

        @Override
        public boolean updateContent(OnlinePoiListItem item) {
            if (!super.updateContent(item)) {
                return false;
            }
            setRating(mRatingView, item.getRating());
            if (mVotesView != null) {
                mVotesView.setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry entry) {
            final View view = super.inflateAndUpdateBigBadge(inflater, parent, entry);
            setRating((ImageView) view.findViewById(R.id.poiRating), entry.getRating());
            final TextView votes = (TextView) view.findViewById(R.id.poiVotes);
            if (votes != null) {
                votes.setVisibility(showVotesCount() ? View.VISIBLE : View.GONE);
                votes.setText(String.valueOf(entry.getVotesCount()));
            }
            return view;
        }

        private void setRating(ImageView ratingView, float rating) {
            if (ratingView != null) {
                final int[] images = getRatingImages();
                final int index = Math.max(0, Math.min(images.length - 1, Math.round(rating * 2)));
                ratingView.setImageResource(images[index]);
            }
        }

        @Override
        protected int getBigBadgeLayoutRes() {
            return R.layout.item_poi_rating_big_badge;
        }

        @Override
        protected int getSmallBadgeLayoutRes() {
            return R.layout.item_poi_rating_badge;
        }

        @Override
        protected String getPriceLevelString() {
            return null;
        }
    }

    public ImageRatingPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    @Override
    protected int getViewResource() {
        return R.layout.item_poi_online;
    }
}
