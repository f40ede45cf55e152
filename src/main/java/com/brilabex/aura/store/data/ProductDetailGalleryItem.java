/*
 * Holds one image of a product's detail gallery: its URL and title, passed between Android
 * components as a Parcelable. Only the public constructor runs the URL through
 * ResourceManager.sanitizeUrl. The parcel constructor restores the stored URL unchanged, so it is
 * not processed a second time.
 */
package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.resources.ResourceManager;

public class ProductDetailGalleryItem implements Parcelable {

	private String mTitle;
	private String mUrl;

	public ProductDetailGalleryItem(String url, String title) {
		mUrl = ResourceManager.sanitizeUrl(url);
		mTitle = title;
	}

	/**
	 * Reads the URL first and then the title, matching the order writeToParcel uses.
	 */
	private ProductDetailGalleryItem(Parcel in) {
		mUrl = in.readString();
		mTitle = in.readString();
	}

	public String getUrl() {
		return mUrl;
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
        dest.writeString(mUrl);
        dest.writeString(mTitle);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProductDetailGalleryItem> CREATOR
            = new Parcelable.Creator<ProductDetailGalleryItem>() {

        public ProductDetailGalleryItem createFromParcel(Parcel in) {
            return new ProductDetailGalleryItem(in);
        }

        public ProductDetailGalleryItem[] newArray(int size) {
            return new ProductDetailGalleryItem[size];
        }
    };
}
