package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;

/**
 * Parkopedia's car parks, with their address, price and distance.
 */
public class ParkopediaPoiAdapter extends OnlinePoiAdapter {

    public static class ParkopediaViewHolder extends ViewHolder {

        private TextView mAddressView;
        private TextView mPriceView;
        private TextView mDistanceView;

        public ParkopediaViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            mAddressView = (TextView) v.findViewById(R.id.address);
            mPriceView = (TextView) v.findViewById(R.id.price);
            mDistanceView = (TextView) v.findViewById(R.id.distance);
        }

        @Override
        public boolean updateContent(OnlinePoiListItem item) {
            if (!super.updateContent(item)) {
                return false;
            }
            mAddressView.setText(PositionInfo.nativeGetPositionString(mAddressView.getContext(), item.getPosition()));
            mPriceView.setText(item.getPrice());
            mDistanceView.setText(item.getFormattedDistance());
            return true;
        }

        @Override
        protected int getBigBadgeLayoutRes() {
            return R.layout.item_poi_parkopedia;
        }

        @Override
        protected int getSmallBadgeLayoutRes() {
            return R.layout.item_poi_parkopedia_badge;
        }

        @Override
        protected String getPriceLevelString() {
            return null;
        }

        @Override
        protected int getImagePlaceHolder() {
            return R.drawable.u0;
        }
    }

    public ParkopediaPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    @Override
    protected int getViewResource() {
        return R.layout.item_poi_fuel_prices;
    }

    @Override
    protected ViewHolder createViewHolder(View view, Resources res, String selectedLocale) {
        return new ParkopediaViewHolder(view, res, selectedLocale);
    }
}
