/*
 * A home or work search result that carries either a stored MemoItem or a bare title and address,
 * and can travel through a Parcel.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.map.data.MemoItem;

public class HomeWorkResult extends SearchResult {

	private final String mTitle;
	private final String mAddress;
	private final boolean mIsItemSet;
	private final MemoItem mItem;
	private final String mTrackingType;

	public HomeWorkResult(MemoItem item, String itemTitle, String itemAddress, String trackingType) {
		mItem = item;
		// When an item is given, its data and original text become title and address, and the two
		// string arguments are ignored; with a null item the arguments are used as given.
		mIsItemSet = mItem != null;
		mTitle = mIsItemSet ? item.getStrData() : itemTitle;
		mAddress = mIsItemSet ? item.getStrOrigText() : itemAddress;
		mTrackingType = trackingType;
	}

	@Override
	public CharSequence getTitle(int highlightColor) {
		return mTitle;
	}

	@Override
	public String getAddress() {
		return mAddress;
	}

	@Override
	public String getTrackingType() {
		return mTrackingType;
	}

	public boolean isItemSet() {
		return mIsItemSet;
	}

	public MemoItem getItem() {
		return mItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor below exactly: title, address, flag,
		// item, tracking type.
		dest.writeString(this.mTitle);
		dest.writeString(this.mAddress);
		dest.writeByte(this.mIsItemSet ? (byte) 1 : 0);
		dest.writeParcelable(this.mItem, flags);
		dest.writeString(this.mTrackingType);
	}

	protected HomeWorkResult(Parcel in) {
		this.mTitle = in.readString();
		this.mAddress = in.readString();
		// The flag travels as one byte, 1 for true and 0 for false.
		this.mIsItemSet = in.readByte() != 0;
		this.mItem = in.readParcelable(MemoItem.class.getClassLoader());
		this.mTrackingType = in.readString();
	}

	public static final Parcelable.Creator<HomeWorkResult> CREATOR = new Parcelable.Creator<HomeWorkResult>() {
		@Override
		public HomeWorkResult createFromParcel(Parcel source) {
			return new HomeWorkResult(source);
		}

		@Override
		public HomeWorkResult[] newArray(int size) {
			return new HomeWorkResult[size];
		}
	};
}
