package com.brilabex.aura.search.model.data;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.data.SearchManager;

/**
 * A place found through one of the online place providers, with what that provider tells about
 * it (price, rating, photo).
 */
public class OnlinePoiListItem extends PoiListItem {

    /**
     * The online providers; the value is the engine's provider id (0 is the engine's own places).
     */
    public enum OnlinePoiProviders {
        Foursquare(1),
        Yelp(2),
        Parkopedia(3),
        Booking(4),
        FuelPrices(5);

        private final int mValue;

        OnlinePoiProviders(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Null for an id that names no online provider.
         */
        public static OnlinePoiProviders fromInt(int value) {
            for (OnlinePoiProviders provider : values()) {
                if (provider.mValue == value) {
                    return provider;
                }
            }
            return null;
        }
    }

    /**
     * The provider that serves an online search subtype of SearchManager; null for other subtypes.
     */
    public static OnlinePoiProviders getProvider(int searchSubtype) {
        switch (searchSubtype) {
            case SearchManager.SEARCH_FOURSQUARE:
                return OnlinePoiProviders.Foursquare;
            case SearchManager.SEARCH_YELP:
                return OnlinePoiProviders.Yelp;
            case SearchManager.SEARCH_PARKOPEDIA:
                return OnlinePoiProviders.Parkopedia;
            case SearchManager.SEARCH_BOOKING:
                return OnlinePoiProviders.Booking;
            case SearchManager.SEARCH_FUEL_PRICES:
                return OnlinePoiProviders.FuelPrices;
            default:
                return null;
        }
    }

    private final OnlinePoiProviders mProvider;
    private final String mPrice;
    private final float mRating;
    private final String mImageUrl;

    public OnlinePoiListItem(String displayName, MapSelection mapSel, int poiCategory, String formattedDistance,
                             OnlinePoiProviders provider, String price, float rating, String imageUrl) {
        super(displayName, mapSel, poiCategory, formattedDistance);
        mProvider = provider;
        mPrice = price;
        mRating = rating;
        mImageUrl = imageUrl;
    }

    public OnlinePoiProviders getProvider() {
        return mProvider;
    }

    public String getPrice() {
        return mPrice;
    }

    public float getRating() {
        return mRating;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
