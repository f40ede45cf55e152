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
import com.brilabex.aura.search.model.data.PoiListItem;
import com.squareup.picasso.Picasso;

/**
 * The places of an online provider's page: each row is bound by the provider's ViewHolder, which
 * also draws the provider's badges (the small one of a row, the big one in a place's detail).
 */
public abstract class OnlinePoiAdapter extends PoiAdapter {

    /**
     * Binds one place of a provider. Made with a row view for the list, or without one for the
     * badges of a place's detail.
     */
    public static abstract class ViewHolder {

        protected final Resources mResources;
        protected final String mSelectedLocale;
        protected TextView mTitleView;
        protected ImageView mImageView;

        public ViewHolder(Resources res) {
            this(null, res, null);
        }

        public ViewHolder(View view, Resources res, String selectedLocale) {
            mResources = res;
            mSelectedLocale = selectedLocale;
            if (view != null) {
                initViews(view);
            }
        }

        public void initViews(View v) {
            mTitleView = (TextView) v.findViewById(com.brilabex.traffic.R.id.title);
            mImageView = (ImageView) v.findViewById(R.id.poiImage);
        }

        /**
         * Shows the place; false when there is nothing to show (the row is left as it was).
         */
        public boolean updateContent(OnlinePoiListItem item) {
            if (item == null) {
                return false;
            }
            if (mTitleView != null) {
                mTitleView.setText(item.getDisplayName());
            }
            if (mImageView != null) {
                Picasso.with(mImageView.getContext()).cancelRequest(mImageView);
                if (getImagePlaceHolder() != 0) {
                    mImageView.setImageResource(getImagePlaceHolder());
                }
                if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
                    Picasso.with(mImageView.getContext()).load(item.getImageUrl()).into(mImageView);
                }
            }
            return true;
        }

        /**
         * Shows the message (e.g. "closed") in place of the place's details.
         */
        public void showEmpty(String closedMessage) {
            if (mTitleView != null) {
                mTitleView.setText(closedMessage);
            }
        }

        /**
         * The provider's badge of a place's detail, made for the entry.
         */
        public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry entry) {
            final View view = inflater.inflate(getBigBadgeLayoutRes(), parent, false);
            final TextView priceLevel = (TextView) view.findViewById(R.id.price);
            if (priceLevel != null) {
                priceLevel.setText(getPriceLevelString());
            }
            return view;
        }

        public boolean isBigBadgeClickable() {
            return true;
        }

        protected abstract int getBigBadgeLayoutRes();

        protected abstract int getSmallBadgeLayoutRes();

        protected abstract String getPriceLevelString();

        protected abstract int getImagePlaceHolder();
    }

    private final String mSelectedLocale;

    public OnlinePoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, listener);
        mSelectedLocale = selectedLocale;
    }

    protected abstract ViewHolder createViewHolder(View item, Resources res, String selectedLocale);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getViewResource(), parent, false);
            view.setTag(createViewHolder(view, parent.getResources(), mSelectedLocale));
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        final PoiListItem item = getItem(position);
        if (!(item instanceof OnlinePoiListItem) || !holder.updateContent((OnlinePoiListItem) item)) {
            holder.showEmpty(item.getDisplayName());
        }
        return view;
    }
}
