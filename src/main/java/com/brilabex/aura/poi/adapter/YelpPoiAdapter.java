package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;

/**
 * Yelp's places, with Yelp's star rating and number of reviews.
 */
public class YelpPoiAdapter extends ImageRatingPoiAdapter {

    private static final int[] RATING_IMAGES = new int[] {
            R.drawable.a3z, R.drawable.a40, R.drawable.a41, R.drawable.a42, R.drawable.a43, R.drawable.a44,
            R.drawable.a45, R.drawable.a46, R.drawable.a47, R.drawable.a48, R.drawable.a49};

    public static class YelpViewHolder extends ImageRatingViewHolder {

        public YelpViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        @Override
        protected int[] getRatingImages() {
            return RATING_IMAGES;
        }

        @Override
        protected int getImagePlaceHolder() {
            return R.drawable.a4_;
        }
    }

    public YelpPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    @Override
    protected ViewHolder createViewHolder(View view, Resources res, String selectedLocale) {
        return new YelpViewHolder(view, res, selectedLocale);
    }
}
