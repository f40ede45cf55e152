/*
 * Holds one time estimate entry that Gson fills from JSON. It orders entries by estimate, and an
 * entry without an estimate goes after any entry that has one.
 */
package com.brilabex.aura.poi.retrofit.uber;

import com.google.gson.annotations.SerializedName;

public class UberTimeEstimates implements Comparable<UberTimeEstimates> {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("estimate")
    public Integer estimate;

    public int getEstimateInMinutes() {
        // Integer division drops the remainder, so an estimate of 150 gives 2 and 59 gives 0.
        return estimate/60;
    }

    @Override
    public int compareTo(UberTimeEstimates another) {
        int result = 1;
        if (estimate != null) {
            if (another.estimate == null) {
                result = -1;
            } else if (estimate < another.estimate) {
                result = -1;
            } else if (estimate.equals(another.estimate)) {
                result = 0;
            }
        }
        return result;
    }
}
