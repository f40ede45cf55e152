/*
 * Adapts the image-rating POI adapter for booking results by supplying its own view holder. The
 * holder gives a fixed table of rating drawables, its own placeholder image and hides the vote
 * count. All loading, binding and position handling stay in the parent classes.
 */
package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;

public class BookingPoiAdapter extends ImageRatingPoiAdapter {

    /**
     * Eleven rating drawables. Every holder's getRatingImages returns this same array object, so
     * all holders share one table.
     */
    private static int[] RATING_IMAGES = new int[] {
            R.drawable.a3z,
            R.drawable.a40,
            R.drawable.a41,
            R.drawable.a42,
            R.drawable.a43,
            R.drawable.a44,
            R.drawable.a45,
            R.drawable.a46,
            R.drawable.a47,
            R.drawable.a48,
            R.drawable.a49};

    /**
     * Each constructor passes its arguments straight to the matching parent constructor. Only the
     * three overrides below change what the parent renders.
     */
    public static class BookingViewHolder extends ImageRatingViewHolder {

        public BookingViewHolder(Resources res, String selectedLocale) {
            super(res, selectedLocale);
        }

        public BookingViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        public BookingViewHolder(Resources res) {
            super(res);
        }

        @Override
        public int getImagePlaceHolder() {
            return R.drawable.a4_;
        }

        @Override
        protected int[] getRatingImages() {
            return RATING_IMAGES;
        }

        /**
         * Booking rows never show a vote count, whatever the data holds.
         */
        @Override
        public boolean showVotesCount() {
            return false;
        }
    }

    public BookingPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    @Override
    protected ViewHolder createViewHolder(View view, Resources res, String selectedLocale) {
        return new BookingViewHolder(view, res, selectedLocale);
    }
}
