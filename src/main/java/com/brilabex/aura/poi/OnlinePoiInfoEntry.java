package com.brilabex.aura.poi;

import com.brilabex.aura.poi.fuelprices.FuelInfo;

/**
 * What an online provider tells about a place: its rating, number of votes, price level, photo,
 * web page and, for petrol stations, the fuel prices.
 */
public class OnlinePoiInfoEntry {

    private final float mRating;
    private final int mVotesCount;
    private final int mPriceLevel;
    private final String mImageUrl;
    private final String mUrl;
    private final FuelInfo[] mFuelInfos;

    public OnlinePoiInfoEntry(float rating, int votesCount, int priceLevel, String imageUrl, String url, FuelInfo[] fuelInfos) {
        mRating = rating;
        mVotesCount = votesCount;
        mPriceLevel = priceLevel;
        mImageUrl = imageUrl;
        mUrl = url;
        mFuelInfos = fuelInfos != null ? fuelInfos : new FuelInfo[0];
    }

    public float getRating() {
        return mRating;
    }

    public int getVotesCount() {
        return mVotesCount;
    }

    public int getPriceLevel() {
        return mPriceLevel;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public FuelInfo[] getFuelInfos() {
        return mFuelInfos;
    }
}
