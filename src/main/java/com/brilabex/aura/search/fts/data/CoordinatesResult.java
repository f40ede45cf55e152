/*
 * Represents a search hit that is a raw coordinate pair rather than a named place. The constructor
 * packs latitude and longitude into a map selection once. The title, detail and selection all read
 * their position from that stored selection. Parceling writes the selection, address and distance
 * text, and the private parcel constructor reads them back in the same order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fts.SearchDetail;

public class CoordinatesResult extends SearchResult {

    private final MapSelection mSelection;
    private final String mAddress;
    private final String mDistanceString;

    public CoordinatesResult(int lat, int lon, String address, String distanceString) {
        // LongPosition takes longitude first, so the arguments are swapped relative to this
        // constructor's lat, lon order.
        mSelection = MapSelection.createSelectionFromPosition(new LongPosition(lon, lat));
        mAddress = address;
        mDistanceString = distanceString;
    }

    @Override
    public CharSequence getTitle(int textHighlightColor) {
        // The title is the formatted position, not the address, and the whole string gets the
        // highlight color because there is no partial match to mark.
        String coordinates = ResourceManager.nativeFormatPosition(mSelection.getPosition().getX(), mSelection.getPosition().getY());
        SpannableString span = SpannableString.valueOf(coordinates);
        span.setSpan(new ForegroundColorSpan(textHighlightColor), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public int getIcon() {
        return R.drawable.mk;
    }

    @Override
    public MapSelection getSelection() {
        return mSelection;
    }

    @Override
    public String getTrackingType() {
        // No tracking type is reported for coordinate results, so callers must accept null.
        return null;
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public SearchDetail getDetail() {
        // The detail has no name or address info, only the stored position.
        return new SearchDetail(mSelection.getPosition(), null, PlaceInfo.EMPTY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mSelection, flags);
        dest.writeString(this.mAddress);
        dest.writeString(this.mDistanceString);
    }

    private CoordinatesResult(Parcel in) {
        this.mSelection = in.readParcelable(MapSelection.class.getClassLoader());
        this.mAddress = in.readString();
        this.mDistanceString = in.readString();
    }

    public static final Parcelable.Creator<CoordinatesResult> CREATOR = new Parcelable.Creator<CoordinatesResult>() {
        @Override
        public CoordinatesResult createFromParcel(Parcel source) {
            return new CoordinatesResult(source);
        }

        @Override
        public CoordinatesResult[] newArray(int size) {
            return new CoordinatesResult[size];
        }
    };
}
