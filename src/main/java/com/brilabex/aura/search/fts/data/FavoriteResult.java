/*
 * Extends a memo result with an itinerary string and distance text. A non-empty itinerary marks
 * the favorite as a route, which changes its icon and lets the inherited address field be shown
 * directly. Parceling appends the distance and itinerary after the parent's fields.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class FavoriteResult extends MemoResult {

    private final String mItinerary;
    private final String mDistanceString;

    public FavoriteResult(long memoId, HighlightedText displayName, String address, long longPosition, int selType, int categoryId, int color, String itinerary, String distanceString) {
        super(longPosition, displayName, address, memoId, selType, categoryId, color);
        mItinerary = itinerary;
        mDistanceString = distanceString;
    }

    public boolean isRoute() {
        return !TextUtils.isEmpty(mItinerary);
    }

    public String getItinerary() {
        return mItinerary;
    }

    @Override
    public String getAddress() {
        // For a route with a non-empty address the inherited field is returned as is; otherwise
        // the parent's getAddress decides.
        return isRoute() && !TextUtils.isEmpty(mAddress) ? mAddress : super.getAddress();
    }

    @Override
    public int getIcon() {
        return isRoute() ? R.drawable.n4 : R.drawable.lf;
    }

    @Override
    public int getSelType() {
        return 9;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first and the two strings must stay in this order, because
        // the parcel constructor reads them back the same way after calling super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDistanceString);
        dest.writeString(this.mItinerary);
    }

    protected FavoriteResult(Parcel in) {
        super(in);
        this.mDistanceString = in.readString();
        this.mItinerary = in.readString();
    }

    public static final Parcelable.Creator<FavoriteResult> CREATOR = new Parcelable.Creator<FavoriteResult>() {
        @Override
        public FavoriteResult createFromParcel(Parcel source) {
            return new FavoriteResult(source);
        }

        @Override
        public FavoriteResult[] newArray(int size) {
            return new FavoriteResult[size];
        }
    };
}
