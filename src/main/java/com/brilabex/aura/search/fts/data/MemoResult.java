/*
 * Shared base for search results backed by a stored memo, with a position, highlighted display
 * name, address, id, selection type, category and color. Construction converts the color and may
 * split a combined title and address; titles are then built with highlights, and the selection
 * type picks the tracking label. Subclasses append their own fields after these in the Parcel.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;

public abstract class MemoResult extends SearchResult {

	private final HighlightedText mDisplayName;
	private final int mColor;
	protected final long mPosition;
	protected String mAddress;
	private final long mMemoId;
	private final int mSelType;
	private final int mCategoryId;

	MemoResult(long position, HighlightedText displayName, String address, long memoId, int selType, int categoryId, int color) {
		this.mPosition = position;
		this.mDisplayName = displayName;
		this.mAddress = address;
		this.mMemoId = memoId;
		this.mSelType = selType;
		this.mCategoryId = categoryId;
		// Colors arrive in ABGR order and are stored as ARGB; the Parcel carries the converted
		// value, so reading it back converts nothing again.
		this.mColor = UiUtils.ABGRtoARGB(color);
		// Runs last because it reads mSelType, mAddress and mDisplayName, and may change both the
		// address and the display name text.
		shortenAddressAndTitle();
	}

	private void shortenAddressAndTitle() {
		// Title text and address must be non-null here. Example: title "Main St 5, Springfield"
		// with address "Springfield" becomes title "Main St 5" and address "Springfield".
		if (mSelType == 9 || mSelType == 4
				|| mSelType == 3) { // when one of title and address contains the other, split the longer one at the first comma
			String text = mDisplayName.getText();
			if (text.contains(mAddress)) {
				setTextAndAddressByComma(text);
			} else if (mAddress.contains(text)) {
				setTextAndAddressByComma(mAddress);
			}
		}
	}

	/**
	 * Does nothing when there is no comma. The HighlightedText is changed in place and its ranges
	 * are not shifted, so ranges past the shorter title are later skipped by addHighlights.
	 */
	private void setTextAndAddressByComma(String text) {
		int comma = text.indexOf(',');
		if (comma != -1) {
			mAddress = text.substring(comma + 1).trim();
			text = text.substring(0, comma);
			mDisplayName.setText(text);
		}
	}

	@Override
	public long getItemId() {
		return mMemoId;
	}

	@Override
	public CharSequence getTitle(int highlightColor) {
		return addHighlights(mDisplayName, highlightColor);
	}

	/**
	 * Leaves out empty parts and an address equal to the title: "Cafe" and "Main St" give "Cafe,
	 * Main St", and an empty title gives "Main St".
	 */
	@Override
	public String getTrackingTitle() {
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(mDisplayName.getText())) {
			builder.append(mDisplayName.getText());
		}
		if (!TextUtils.isEmpty(mAddress) && !mAddress.equals(mDisplayName.getText())) {
			builder.append((builder.length() > 0) ? ", " : "")
					.append(mAddress);
		}
		return builder.toString();
	}

	@Override
	public String getAddress() {
		switch (getSelType()) {
			case 10:
			case 14:
				return mAddress;
		}
		return mAddress;
	}

	@Override
	public int getSelType() {
		return mSelType;
	}

	@Override
	public int getCategoryId() {
		return mCategoryId;
	}

	@Override
	public MapSelection getSelection() {
		return new MapSelection(mPosition, 5, mMemoId);
	}

	public long getPosition() {
		return mPosition;
	}

	@Override
	public int getColor() {
		return (mCategoryId != 0) ? mColor : 0;
	}

	@Override
	public SearchDetail getDetail() {
		PlaceInfo placeInfo = new PlaceInfo(null, mCategoryId, getTitle(), getAddress());
		return new SearchDetail(new LongPosition(mPosition), null, placeInfo);
	}

	@Override
	public String toString() {
		return this.mDisplayName.getText();
	}

	/**
	 * Equality and hash use only the plain title and the position, so two results with the same
	 * name at the same place match even when their ids differ.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj == this || ((obj instanceof MemoResult) && getTitle().equals(((MemoResult) obj).getTitle()) && (getPosition() == ((MemoResult) obj).getPosition()));
	}

	@Override
	public int hashCode() {
		return 31 + this.getTitle().hashCode() + Long.valueOf(this.getPosition()).hashCode();
	}

	@Override
	public String getTrackingType() {
		switch (getSelType()) {
			case 2:
			case 3:
			case 8:
			case 13:
				return "POI";
			case 10:
				return "home";
			case 14:
				return "work";
			case 7:
				return "contact";
			case 9:
				return "favorite";
			default:
				return "address";
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.mPosition);
		dest.writeString(this.mAddress);
		dest.writeLong(this.mMemoId);
		dest.writeInt(this.mSelType);
		dest.writeInt(this.mCategoryId);
		dest.writeInt(this.mColor);
		dest.writeParcelable(this.mDisplayName, flags);
	}

	MemoResult(Parcel in) {
		this.mPosition = in.readLong();
		this.mAddress = in.readString();
		this.mMemoId = in.readLong();
		this.mSelType = in.readInt();
		this.mCategoryId = in.readInt();
		this.mColor = in.readInt();
		this.mDisplayName = in.readParcelable(HighlightedText.class.getClassLoader());
	}
}
