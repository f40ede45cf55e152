/*
 * Parcelable description of one monetization screen: title, image, button label, tracking and
 * campaign identifiers, a feature list, a detail feature list, product buttons and a background
 * color. The public constructor wraps the incoming arrays as lists and parses the color string
 * once into an int. The parcel constructor rebuilds the lists as ArrayLists through each element
 * type's creator. Only the campaign id can change after construction.
 */
package com.brilabex.aura.monetization;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonetizationScreen implements Parcelable {
    /**
     * Opaque ARGB color used when the color string cannot be parsed.
     */
    private static final int DEFAULT_BG_COLOR = 0xff0080ff;

    private final String mTitle;
    private final List<BasicMonetizationFeature> mFeatures;
    private final List<MonetizationFeature> mDetailFeatures;
    private final String mImageUrl;
    private final boolean mIsMonetization;
    private final String mMoreButtonTitle;
    private String mCampaignId;
    private final String mTrackingCode;
    private final boolean mIsPrimaryScreen;
    private final List<MonetizationScreenProduct> mButtons;
    private int mColor;

    public MonetizationScreen(String title, String imageUrl, String moreButtonTitle, String trackingCode, boolean isPrimary, boolean monetizationOnly, BasicMonetizationFeature[] features, MonetizationScreenProduct[] buttons, MonetizationFeature[] detailFeatures, String color) {
        mTitle = title;
        mImageUrl = imageUrl;
        mMoreButtonTitle = moreButtonTitle;
        mTrackingCode = trackingCode;
        mIsPrimaryScreen = isPrimary;
        mIsMonetization = monetizationOnly;
        // Arrays.asList gives fixed-size lists backed by the given arrays, so add or remove throws
        // and later writes to the arrays show through; a null array throws NullPointerException
        // here.
        mFeatures = Arrays.asList(features);
        mButtons = Arrays.asList(buttons);
        mDetailFeatures = Arrays.asList(detailFeatures);

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on other input, so for example "#12" leaves the default color.
        try {
            mColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            mColor = DEFAULT_BG_COLOR;
        }
    }

    public void setCampaignId(String campaignId) {
        mCampaignId = campaignId;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<BasicMonetizationFeature> getFeatures() {
        return mFeatures;
    }

    public List<MonetizationFeature> getDetailFeatures() {
        return mDetailFeatures;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isMonetization() {
        return mIsMonetization;
    }

    public String getMoreButtonTitle() {
        return mMoreButtonTitle;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    public boolean isPrimaryScreen() {
        return mIsPrimaryScreen;
    }

    public List<MonetizationScreenProduct> getButtons() {
        return mButtons;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mMoreButtonTitle);
        dest.writeString(this.mTrackingCode);
        // Booleans are stored as ints, 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(this.mIsPrimaryScreen ? 1 : 0);
        dest.writeInt(this.mIsMonetization ? 1 : 0);
        // Each typed list is written as a count followed by each element's own data, so the reader
        // must use the matching creators in this same order.
        dest.writeTypedList(this.mFeatures);
        dest.writeTypedList(this.mDetailFeatures);
        dest.writeTypedList(this.mButtons);
        // The parsed ARGB int is stored, so the color string is not parsed again on read.
        dest.writeInt(mColor);
    }

    private MonetizationScreen(Parcel in) {
        this.mTitle = in.readString();
        this.mImageUrl = in.readString();
        this.mMoreButtonTitle = in.readString();
        this.mTrackingCode = in.readString();
        this.mIsPrimaryScreen = in.readInt() != 0;
        this.mIsMonetization = in.readInt() != 0;
        // Lists read back are growable ArrayLists, unlike the fixed-size lists from the public
        // constructor.
        this.mFeatures = new ArrayList<>();
        in.readTypedList(mFeatures, BasicMonetizationFeature.CREATOR);
        this.mDetailFeatures = new ArrayList<>();
        in.readTypedList(mDetailFeatures, MonetizationFeature.CREATOR);
        this.mButtons = new ArrayList<>();
        in.readTypedList(mButtons, MonetizationScreenProduct.CREATOR);
        mColor = in.readInt();
    }

    public static final Creator<MonetizationScreen> CREATOR = new Creator<MonetizationScreen>() {
        public MonetizationScreen createFromParcel(Parcel source) {
            return new MonetizationScreen(source);
        }

        public MonetizationScreen[] newArray(int size) {
            return new MonetizationScreen[size];
        }
    };
}
