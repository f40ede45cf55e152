package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A store product's detail as the engine's market place sends it: its texts, price and gallery.
 */
public class ProductDetailEntry implements Parcelable {

    private final String mId;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final ArrayList<ProductDetailGalleryItem> mGallery = new ArrayList<>();

    public ProductDetailEntry(String id, String title, String description, String price,
                              ProductDetailGalleryItem[] gallery) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        if (gallery != null) {
            for (ProductDetailGalleryItem item : gallery) {
                mGallery.add(item);
            }
        }
    }

    private ProductDetailEntry(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mPrice = in.readString();
        in.readTypedList(mGallery, ProductDetailGalleryItem.CREATOR);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public ArrayList<ProductDetailGalleryItem> getGallery() {
        return mGallery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mPrice);
        dest.writeTypedList(mGallery);
    }

    public static final Parcelable.Creator<ProductDetailEntry> CREATOR = new Parcelable.Creator<ProductDetailEntry>() {
        @Override
        public ProductDetailEntry createFromParcel(Parcel in) {
            return new ProductDetailEntry(in);
        }

        @Override
        public ProductDetailEntry[] newArray(int size) {
            return new ProductDetailEntry[size];
        }
    };
}
