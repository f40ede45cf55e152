package com.brilabex.aura.search.fts;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;

/**
 * A bounding rectangle of a search detail, its corners as LongPositions.
 */
public class LongRect implements Parcelable {

    private final LongPosition mTopLeft;
    private final LongPosition mBottomRight;

    public LongRect(LongPosition topLeft, LongPosition bottomRight) {
        mTopLeft = topLeft;
        mBottomRight = bottomRight;
    }

    public LongRect(long topLeft, long bottomRight) {
        this(new LongPosition(topLeft), new LongPosition(bottomRight));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTopLeft, flags);
        dest.writeParcelable(mBottomRight, flags);
    }

    public static final Parcelable.Creator<LongRect> CREATOR = new Parcelable.Creator<LongRect>() {
        @Override
        public LongRect createFromParcel(Parcel in) {
            LongPosition topLeft = in.readParcelable(LongPosition.class.getClassLoader());
            LongPosition bottomRight = in.readParcelable(LongPosition.class.getClassLoader());
            return new LongRect(topLeft, bottomRight);
        }

        @Override
        public LongRect[] newArray(int size) {
            return new LongRect[size];
        }
    };
}
