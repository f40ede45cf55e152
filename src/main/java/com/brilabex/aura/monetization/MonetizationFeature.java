/*
 * A detail feature for a monetization screen that adds a description, an icon code, an image URL
 * and a tracking code to the base feature. It is always marked available with hasIcon false, and
 * its numeric icon code is turned into a drawable resource by a switch. Parceling extends the base
 * layout by appending the four extra fields, so the read order must follow the write order
 * exactly.
 */
package com.brilabex.aura.monetization;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MonetizationFeature extends BasicMonetizationFeature {
    private final String mDescription;
    private final int mIconCode;
    private final String mImageUrl;
    private final String mTrackingCode;

    /**
     * Source-retained, so these codes serve only as compile-time switch labels; the stored icon
     * code is compared against them as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface IconType {
        int IC_3D = 57352;
        int IC_HUD = 57499;
        int IC_VOICE = 57515;
        int IC_SPEED_LIMITS = 57385;
        int IC_WORLD = 58189;
        int IC_POI = 58191;
        int IC_SEARCH = 58206;
        int IC_WARNINGS = 58234;
        int IC_TRAFFIC = 58256;
        int IC_LANE_GUIDANCE = 58272;
        int IC_SHARE = 58384;
        int IC_FUEL_PRICES = 58419;
        int IC_DASHCAM = 57518;
        int IC_ROUTE = 62634;
    }

    /**
     * The availability is passed as the enum's ordinal because the base constructor takes an int
     * and maps it back with fromInt.
     */
    private MonetizationFeature(String title, String description, int iconCode, String imageUrl, String trackingCode) {
        super(title, FeatureIconType.FeatureIconTypeAvailable.ordinal(), false);
        mDescription = description;
        mIconCode = iconCode;
        mImageUrl = imageUrl;
        mTrackingCode = trackingCode;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Any code not listed, including zero, falls back to a default drawable, so an unknown code
     * never fails; for example 57352 selects the 3D drawable.
     */
    public int getIcon() {
        final int iconRes;

        switch (mIconCode) {
            case IconType.IC_3D:
                iconRes = R.drawable.gq;
                break;
            case IconType.IC_HUD:
                iconRes = R.drawable.ls;
                break;
            case IconType.IC_VOICE:
                iconRes = R.drawable.o7;
                break;
            case IconType.IC_ROUTE:
                iconRes = R.drawable.n4;
                break;
            case IconType.IC_SPEED_LIMITS:
                iconRes = R.drawable.o8;
                break;
            case IconType.IC_WORLD:
                iconRes = R.drawable.ln;
                break;
            case IconType.IC_POI:
                iconRes = R.drawable.ld;
                break;
            case IconType.IC_SEARCH:
                iconRes = R.drawable.nk;
                break;
            case IconType.IC_WARNINGS:
                iconRes = R.drawable.mq;
                break;
            case IconType.IC_TRAFFIC:
                iconRes = R.drawable.oh;
                break;
            case IconType.IC_LANE_GUIDANCE:
                iconRes = R.drawable.bx;
                break;
            case IconType.IC_SHARE:
                iconRes = R.drawable.nm;
                break;
            case IconType.IC_FUEL_PRICES:
                iconRes = R.drawable.lk;
                break;
            case IconType.IC_DASHCAM:
                iconRes = R.drawable.ky;
                break;
            default:
                iconRes = R.drawable.od;
        }
        return iconRes;
    }

    public String getText() {
        return mDescription;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the super(in) call that reads them before the four fields
        // below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mIconCode);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mTrackingCode);
    }

    /**
     * Reads in the order writeToParcel wrote: base fields, description, icon code, image URL,
     * tracking code.
     */
    private MonetizationFeature(Parcel in) {
        super(in);
        this.mDescription = in.readString();
        this.mIconCode = in.readInt();
        this.mImageUrl = in.readString();
        this.mTrackingCode = in.readString();
    }

    public static final Parcelable.Creator<MonetizationFeature> CREATOR = new Parcelable.Creator<MonetizationFeature>() {
        @Override
        public MonetizationFeature createFromParcel(Parcel source) {
            return new MonetizationFeature(source);
        }

        @Override
        public MonetizationFeature[] newArray(int size) {
            return new MonetizationFeature[size];
        }
    };
}
