/*
 * Shows online fuel-station POIs in two forms. The list-row holder, made by createViewHolder from
 * item_poi_fuel_prices, lets the base holder bind common fields first. It then fills in address,
 * price and distance. The big-badge holder builds a detail card that lists one name/price row per
 * FuelInfo of an entry. The row holder depends on initViews having looked up its three text views
 * before updateContent runs.
 */
package com.brilabex.aura.poi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.OnlinePoiInfoEntry;
import com.brilabex.aura.poi.fuelprices.FuelInfo;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;
import com.brilabex.aura.views.font_specials.STextView;

public class FuelPricesPoiAdapter extends OnlinePoiAdapter {

    /**
     * Detail-card holder, built from resources only. It is not returned by createViewHolder. The
     * card is not clickable, and it returns 0, an id Android never assigns, for the small badge
     * layout and the placeholder.
     */
    public static class FuelPricesBigBadgeViewHolder extends ViewHolder {

        private ViewGroup mFuelPricesItems;


        public FuelPricesBigBadgeViewHolder(Resources res) {
            super(res);
        }

        @Override
        public View inflateAndUpdateBigBadge(LayoutInflater inflater, ViewGroup parent, OnlinePoiInfoEntry entry) {
            // Inflated without attaching to parent, so the caller must add the returned view
            // itself.
            View view = inflater.inflate(getBigBadgeLayoutRes(), parent, false);

            // Reassigned on every call, so it always points at the container of the most recent
            // card.
            mFuelPricesItems = (ViewGroup) view.findViewById(R.id.poiFuelPricesItems);

            // Adds one row per fuel in list order. An empty list leaves the container empty. Each
            // row is inflated against the container for its layout params but not attached, so the
            // explicit addView is what makes it appear.
            for (FuelInfo info : entry.getFuelInfos()) {
                View item = inflater.inflate(R.layout.fuel_prices_poi_detail_item, mFuelPricesItems, false);

                TextView name = (TextView) item.findViewById(R.id.fuelName);
                TextView price = (TextView) item.findViewById(R.id.fuelPrice);

                name.setText(info.getName());
                price.setText(info.getFormattedPrice());
                mFuelPricesItems.addView(item);
            }

            return view;
        }

        @Override
        public boolean isBigBadgeClickable() {
            return false;
        }

        @Override
        protected int getBigBadgeLayoutRes() {
            return R.layout.item_poi_fuel_prices_big_badge;
        }

        @Override
        protected int getSmallBadgeLayoutRes() {
            return 0;
        }

        @Override
        protected String getPriceLevelString() {
            return null;
        }

        @Override
        protected int getImagePlaceHolder() {
            return 0;
        }
    }

    /**
     * Holder for one fuel-station list row. The address, price and distance views are STextView,
     * so the row layout must use that type for those ids.
     */
    public static class FuelPricesViewHolder extends ViewHolder {

        private STextView mAddressTextView;

        private STextView mPriceTextView;

        private STextView mDistanceTextView;

        public FuelPricesViewHolder(View view, Resources res, String selectedLocale) {
            super(view, res, selectedLocale);
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            mAddressTextView = (STextView) v.findViewById(R.id.address);
            mPriceTextView = (STextView) v.findViewById(R.id.price);
            mDistanceTextView = (STextView) v.findViewById(R.id.distance);
        }

        @Override
        public boolean updateContent(OnlinePoiListItem item) {
            // If the base holder declines the item, the extra fields are left as they were and
            // false is passed on.
            if (!super.updateContent(item)) {
                return false;
            }

            updateInternal(item.getPosition(), item.getPrice(), item.getFormattedDistance());

            return true;
        }

        private void updateInternal(LongPosition position, String price, String distance) {
            // The address text is built by a native call that turns the long position into a
            // string, using the view's context.
            mAddressTextView.setText(PositionInfo.nativeGetPositionString(mAddressTextView.getContext(), position));
            mPriceTextView.setText(price);
            mDistanceTextView.setText(distance);
        }

        /**
         * Only delegates. The address, price and distance texts keep whatever they last showed.
         */
        @Override
        public void showEmpty(String closedMessage) {
            super.showEmpty(closedMessage);
        }

        @Override
        public int getImagePlaceHolder() {
            return R.drawable.u0;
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
    }

    public FuelPricesPoiAdapter(Context context, long position, String selectedLocale, LoadingStateListener listener) {
        super(context, position, selectedLocale, listener);
    }

    /**
     * This layout must contain the address, price and distance ids that initViews casts to
     * STextView.
     */
    @Override
    protected int getViewResource() {
        return R.layout.item_poi_fuel_prices;
    }

    @Override
    protected ViewHolder createViewHolder(View item, Resources res, String selectedLocale) {
        return new FuelPricesViewHolder(item, res, selectedLocale);
    }
}
