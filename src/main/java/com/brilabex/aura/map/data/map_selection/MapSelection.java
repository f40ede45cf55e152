package com.brilabex.aura.map.data.map_selection;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;

/**
 * A selection on the map as the engine identifies it: a position, the navigation selection type
 * and the type's data (an object id, a memo id, ...).
 */
public class MapSelection implements Parcelable {

    public static final MapSelection EMPTY = new MapSelection(LongPosition.Invalid, 0, 0L);

    private final LongPosition mPosition;
    private final int mNavSelType;
    private final long mData;

    public MapSelection(long position, int navSelType, long data) {
        this(new LongPosition(position), navSelType, data);
    }

    public MapSelection(LongPosition position, int navSelType, long data) {
        mPosition = position;
        mNavSelType = navSelType;
        mData = data;
    }

    public static MapSelection createSelectionFromPosition(LongPosition position) {
        return new MapSelection(position, 0, 0L);
    }

    public LongPosition getPosition() {
        return mPosition;
    }

    public int getNavSelType() {
        return mNavSelType;
    }

    public long getData() {
        return mData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapSelection)) {
            return false;
        }
        MapSelection that = (MapSelection) o;
        return mNavSelType == that.mNavSelType && mData == that.mData
                && (mPosition != null ? mPosition.equals(that.mPosition) : that.mPosition == null);
    }

    @Override
    public int hashCode() {
        int result = mPosition != null ? mPosition.hashCode() : 0;
        result = 31 * result + mNavSelType;
        result = 31 * result + (int) (mData ^ (mData >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "MapSelection[" + mPosition + ", type " + mNavSelType + ", data " + mData + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPosition, flags);
        dest.writeInt(mNavSelType);
        dest.writeLong(mData);
    }

    public static final Parcelable.Creator<MapSelection> CREATOR = new Parcelable.Creator<MapSelection>() {
        @Override
        public MapSelection createFromParcel(Parcel in) {
            LongPosition position = in.readParcelable(LongPosition.class.getClassLoader());
            return new MapSelection(position, in.readInt(), in.readLong());
        }

        @Override
        public MapSelection[] newArray(int size) {
            return new MapSelection[size];
        }
    };
}
