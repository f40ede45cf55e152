package com.brilabex.aura.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A map position in fixed point with five decimals: x is the longitude and y the latitude, each
 * times 100000. The native long packs x in the high and y in the low 32 bits.
 */
public class LongPosition implements Parcelable {

    private static final int INVALID_COORDINATE = 999999999;

    public static final LongPosition Invalid = new LongPosition(INVALID_COORDINATE, INVALID_COORDINATE);
    public static final long InvalidNativeLong = Invalid.toNativeLong();

    private final int mX;
    private final int mY;

    public LongPosition(int x, int y) {
        mX = x;
        mY = y;
    }

    public LongPosition(long nativeLong) {
        this((int) (nativeLong >> 32), (int) nativeLong);
    }

    public LongPosition(LongPosition position) {
        this(position.mX, position.mY);
    }

    public static LongPosition fromDegrees(double latitude, double longitude) {
        return new LongPosition((int) Math.round(longitude * 100000), (int) Math.round(latitude * 100000));
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public double getDoubleX() {
        return mX / 100000.0;
    }

    public double getDoubleY() {
        return mY / 100000.0;
    }

    public long toNativeLong() {
        return ((long) mX << 32) | (mY & 0xFFFFFFFFL);
    }

    /**
     * Valid within -180..180 degrees of longitude and -90..90 of latitude.
     */
    public boolean isValid() {
        return mX >= -18000000 && mX <= 18000000 && mY >= -9000000 && mY <= 9000000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LongPosition)) {
            return false;
        }
        LongPosition that = (LongPosition) o;
        return mX == that.mX && mY == that.mY;
    }

    @Override
    public int hashCode() {
        return 31 * mX + mY;
    }

    @Override
    public String toString() {
        return "LongPosition[" + mX + ", " + mY + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mX);
        dest.writeInt(mY);
    }

    public static final Parcelable.Creator<LongPosition> CREATOR = new Parcelable.Creator<LongPosition>() {
        @Override
        public LongPosition createFromParcel(Parcel in) {
            return new LongPosition(in.readInt(), in.readInt());
        }

        @Override
        public LongPosition[] newArray(int size) {
            return new LongPosition[size];
        }
    };
}
