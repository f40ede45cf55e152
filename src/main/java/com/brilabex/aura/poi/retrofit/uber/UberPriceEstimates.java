/*
 * Holds one price estimate entry that Gson fills from JSON using the SerializedName keys. It
 * orders entries by low estimate, so sorting puts the lowest known price first.
 */
package com.brilabex.aura.poi.retrofit.uber;

import com.google.gson.annotations.SerializedName;

public class UberPriceEstimates implements Comparable<UberPriceEstimates> {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("high_estimate")
    public Integer highEstimate;
    @SerializedName("low_estimate")
    public Integer lowEstimate;
    @SerializedName("surge_multiplier")
    public Double surgeMultiplier;
    @SerializedName("currency_code")
    public String currencyCode;
    @SerializedName("duration")
    public Integer duration;
    @SerializedName("estimate")
    public String estimate;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("distance")
    public Double distance;

    @Override
    public int compareTo(UberPriceEstimates another) {
        // Starts at 1, so any case not matched below sorts this entry after the other, including
        // every case where this low estimate is null. For example, 5 vs 8 gives -1, 8 vs 5 gives
        // 1, 5 vs 5 gives 0, and 5 vs null gives -1.
        int result = 1;
        if (lowEstimate != null) {
            if (another.lowEstimate == null) {
                result = -1;
            } else if (lowEstimate < another.lowEstimate) {
                result = -1;
            } else if (lowEstimate.equals(another.lowEstimate)) {
                result = 0;
            }
        }
        return result;
    }
}
