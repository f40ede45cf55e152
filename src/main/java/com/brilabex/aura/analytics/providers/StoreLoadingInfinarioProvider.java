/*
 * Captures a store-loading measurement and fixes all its values at construction: the product and
 * region passed in, the current country from the native position search, the store mode from a
 * build feature flag, and the active network type. fillAttributes then always logs the product,
 * store type, duration and connectivity, and adds the region and country fields only when they are
 * non-empty.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.connectivity.ConnectivityChangesManager;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.util.Map;

public class StoreLoadingInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final String mProductID;
    private final String mProductName;
    private final String mStoreType;
    private final long mDuration;
    private final String mStoreRegionID;
    private final String mStoreRegionName;
    private final String mConnectivity;

    /**
     * These are not final because they are set only when a country is found; otherwise they stay
     * null and are skipped when logging.
     */
    private String mCountryISO;
    private String mCountryName;

    public StoreLoadingInfinarioProvider(Context context, String storeRegionID,
                                         String storeRegionName, String productID,
                                         String productName, long duration) {
        mStoreRegionID = storeRegionID;
        mStoreRegionName = storeRegionName;
        mProductID = productID;
        mProductName = productName;
        mDuration = duration;

        // Only the first entry is used; a null or empty array, or a first entry that is not a
        // SearchItem, leaves the country unset.
        ListItem[] items = PositionInfo.nativeGetActualPositionSearchEntries();
        if(items != null && items.length > 0) {
            ListItem item = items[0];
            if(item != null && item instanceof SearchItem) {
                SearchItem country = (SearchItem)item;
                mCountryName = country.getDisplayName();
                mCountryISO = country.getIso();
            }
        }

        mStoreType = BrilabexFeatures.FEATURE_STORE_CACHE ? "new - 1 time load" : "old - multiple loads";

        // The system service is taken from the application context; getActiveNetworkInfo returns
        // null when no network is active, and that null goes straight to stringFromNetworkInfo.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mConnectivity = ConnectivityChangesManager.stringFromNetworkInfo(cm.getActiveNetworkInfo());
    }

    @Override
    public void fillAttributes(Map<String, Object> attributes) {
        attributes.put("product ID", mProductID);
        attributes.put("product", mProductName);
        attributes.put("store type", mStoreType);
        attributes.put("duration (ms)", mDuration);
        attributes.put("connectivity", mConnectivity);

        // TextUtils.isEmpty treats null and "" the same, so missing optional fields are left out
        // rather than logged as empty values.
        if (!TextUtils.isEmpty(mStoreRegionID)) {
            attributes.put("store region ID", mStoreRegionID);
        }

        if (!TextUtils.isEmpty(mStoreRegionName)) {
            attributes.put("store region", mStoreRegionName);
        }

        if (!TextUtils.isEmpty(mCountryISO)) {
            attributes.put("country ISO", mCountryISO);
        }

        if (!TextUtils.isEmpty(mCountryName)) {
            attributes.put("country", mCountryName);
        }
    }
}
