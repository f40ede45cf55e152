/*
 * Parcelable model of one feature entry on a monetization screen: a title, an availability state
 * and whether an icon is shown. The availability arrives as an int and is mapped to the nested
 * enum, which parcels itself by ordinal. writeToParcel and the Parcel constructor must keep the
 * same field order, and subclasses append their own fields after these.
 */
package com.brilabex.aura.monetization;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicMonetizationFeature implements Parcelable {
    protected String mTitle;
    protected FeatureIconType mAvailability;
    protected boolean mHasIcon;

    protected BasicMonetizationFeature(String title, int iconAvailability, boolean hasIcon) {
        mTitle = title;
        mAvailability = FeatureIconType.fromInt(iconAvailability);
        mHasIcon = hasIcon;
    }

    public enum FeatureIconType implements Parcelable {
        FeatureIconTypeAvailable, FeatureIconTypeNotAvailable, FeatureIconTypePlusFeature;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        /**
         * Out-of-range codes fall back rather than throw: with three constants, fromInt(2) gives
         * the plus-feature value, while fromInt(3) or fromInt(-1) gives
         * FeatureIconTypeNotAvailable.
         */
        public static FeatureIconType fromInt(int type) {
            FeatureIconType[] values = values();
            return (type >= 0 && values.length > type) ? values[type] : FeatureIconTypeNotAvailable;
        }

        public static final Creator<FeatureIconType> CREATOR = new Creator<FeatureIconType>() {
            @Override
            public FeatureIconType createFromParcel(Parcel source) {
                // Unlike fromInt, this indexes the array directly, so the ordinal written by
                // writeToParcel must match the current constant order.
                return values()[source.readInt()];
            }

            @Override
            public FeatureIconType[] newArray(int size) {
                return new FeatureIconType[size];
            }
        };
    }

    /**
     * Only the available state counts; plus-feature entries report false here.
     */
    public boolean isAvailable() {
        return mAvailability == FeatureIconType.FeatureIconTypeAvailable;
    }

    public boolean hasIcon() {
        return mHasIcon;
    }

    public String getTitle() {
        return mTitle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        // Written as a Parcelable, so the read side passes FeatureIconType's class loader to
        // resolve it.
        dest.writeParcelable(this.mAvailability, flags);
        dest.writeByte(this.mHasIcon ? (byte) 1 : (byte) 0);
    }

    protected BasicMonetizationFeature(Parcel in) {
        this.mTitle = in.readString();
        this.mAvailability = in.readParcelable(FeatureIconType.class.getClassLoader());
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.mHasIcon = in.readByte() != 0;
    }

    public static final Creator<BasicMonetizationFeature> CREATOR = new Creator<BasicMonetizationFeature>() {
        @Override
        public BasicMonetizationFeature createFromParcel(Parcel source) {
            // Builds the base type and restores only the three base fields.
            return new BasicMonetizationFeature(source);
        }

        @Override
        public BasicMonetizationFeature[] newArray(int size) {
            return new BasicMonetizationFeature[size];
        }
    };
}
