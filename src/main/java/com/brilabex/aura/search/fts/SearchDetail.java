/*
 * Holds the details of one selected search result: a position, a rectangle, place information, an
 * exact-match flag and the matched name. It can be sent through Android `Parcel`s. The fields are
 * written in a fixed order by `writeToParcel` and read back in that order by `readFromParcel`,
 * which `CREATOR` calls. Both public constructors end in the five-argument one.
 */
package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;

public class SearchDetail implements Parcelable {
    private final LongPosition mPosition;
    private final PlaceInfo mPlaceInfo;
    private final LongRect mLongRect;
    private final boolean mIsExactMatch;
    private final String mMatchedName;

    /**
     * Shorthand for an exact match: `isExactMatch` is set to true and `matchedName` to null.
     */
    public SearchDetail(LongPosition position, LongRect longRect, PlaceInfo placeItemInfo) {
        this(position, longRect, placeItemInfo, true, null);
    }

    public SearchDetail(LongPosition position, LongRect longRect, PlaceInfo placeItemInfo, boolean isExactMatch, String matchedName) {
        mPosition = position;
        mLongRect = longRect;
        mPlaceInfo = placeItemInfo;
        mIsExactMatch = isExactMatch;
        mMatchedName = matchedName;
    }

    public LongPosition getPosition() {
        return mPosition;
    }

    public PlaceInfo getPlaceInfo() {
        return mPlaceInfo;
    }

    public boolean isExactMatch() {
        return mIsExactMatch;
    }

    public String getMatchedName() {
        return mMatchedName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order position, rectangle, place info, flag byte, name is the wire format;
        // `readFromParcel` depends on it.
        parcel.writeParcelable(mPosition, i);
        parcel.writeParcelable(mLongRect, i);
        parcel.writeParcelable(mPlaceInfo, i);
        // The flag is stored as byte 1 or 0; on reading, any nonzero byte becomes true.
        parcel.writeByte((byte) (mIsExactMatch ? 1 : 0));
        parcel.writeString(mMatchedName);
    }

    /**
     * Rebuilds the detail through the five-argument constructor instead of a `Parcel` constructor,
     * so both paths set fields the same way.
     */
    private static SearchDetail readFromParcel(Parcel parcel) {
        // Each nested `Parcelable` is read with its own class's loader so the `Parcel` can
        // instantiate that type.
        LongPosition position = parcel.readParcelable(LongPosition.class.getClassLoader());
        LongRect rect = parcel.readParcelable(LongRect.class.getClassLoader());
        PlaceInfo placeInfo = parcel.readParcelable(PlaceInfo.class.getClassLoader());
        boolean isExactMatch = parcel.readByte() != 0;
        String matchedName = parcel.readString();
        return new SearchDetail(position, rect, placeInfo, isExactMatch, matchedName);
    }

    public static final Parcelable.Creator<SearchDetail> CREATOR = new Parcelable.Creator<SearchDetail>() {
        @Override
        public SearchDetail createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public SearchDetail[] newArray(int i) {
            return new SearchDetail[i];
        }
    };
}
