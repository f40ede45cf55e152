package com.brilabex.aura.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;

/**
 * A stored place (home, work, favourite, history entry, ...) as the engine's memo store gives it.
 */
public class MemoItem implements Parcelable {

    /**
     * The engine's memo types; the ordinal is the value the engine uses.
     */
    public enum EMemoType implements Parcelable {
        memoHome,
        memoWork,
        memoFavorites,
        memoHistory,
        memoTravelFavorites;

        public int getValue() {
            return ordinal();
        }

        public static EMemoType createFromValue(int value) {
            final EMemoType[] values = values();
            return (value >= 0 && value < values.length) ? values[value] : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<EMemoType> CREATOR = new Parcelable.Creator<EMemoType>() {
            @Override
            public EMemoType createFromParcel(Parcel in) {
                return createFromValue(in.readInt());
            }

            @Override
            public EMemoType[] newArray(int size) {
                return new EMemoType[size];
            }
        };
    }

    private final long mId;
    private final EMemoType mType;
    private final LongPosition mPosition;
    private final String mStrData;
    private final String mStrOrigText;
    private final int mSelType;

    public MemoItem(long id, int type, long position, String strData, String strOrigText, int selType) {
        this(id, EMemoType.createFromValue(type), new LongPosition(position), strData, strOrigText, selType);
    }

    public MemoItem(long id, EMemoType type, LongPosition position, String strData, String strOrigText, int selType) {
        mId = id;
        mType = type;
        mPosition = position;
        mStrData = strData;
        mStrOrigText = strOrigText;
        mSelType = selType;
    }

    public long getId() {
        return mId;
    }

    public EMemoType getType() {
        return mType;
    }

    public LongPosition getLongPosition() {
        return mPosition;
    }

    public String getStrData() {
        return mStrData;
    }

    public String getStrOrigText() {
        return mStrOrigText;
    }

    public int getSelType() {
        return mSelType;
    }

    @Override
    public String toString() {
        return "MemoItem[" + mId + ", " + mType + ", " + mPosition + ", " + mStrData + "]";
    }

    protected MemoItem(Parcel in) {
        mId = in.readLong();
        mType = EMemoType.createFromValue(in.readInt());
        mPosition = in.readParcelable(LongPosition.class.getClassLoader());
        mStrData = in.readString();
        mStrOrigText = in.readString();
        mSelType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mType != null ? mType.ordinal() : -1);
        dest.writeParcelable(mPosition, flags);
        dest.writeString(mStrData);
        dest.writeString(mStrOrigText);
        dest.writeInt(mSelType);
    }

    public static final Parcelable.Creator<MemoItem> CREATOR = new Parcelable.Creator<MemoItem>() {
        @Override
        public MemoItem createFromParcel(Parcel in) {
            return new MemoItem(in);
        }

        @Override
        public MemoItem[] newArray(int size) {
            return new MemoItem[size];
        }
    };
}
