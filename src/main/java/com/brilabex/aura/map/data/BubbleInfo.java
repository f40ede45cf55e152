/*
 * Holds the text and place data for a map bubble on top of the base screen position, id and
 * selection. It carries the label and second text across Android Parcels. Equality and hashing
 * combine the base class result with the label alone.
 */
package com.brilabex.aura.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;

public class BubbleInfo extends BubbleBaseInfo implements Parcelable {

	private final String mStrLabel;
	private final String mSecondText;
	private PlaceInfo mPlaceInfo;

	public BubbleInfo(final String strLabel, final String secondText, final int screenX, final int screenY,
			final long id, final MapSelection sel, final PlaceInfo placeInfo) {
		super(screenX, screenY, id, sel);
		mStrLabel = strLabel;
		mSecondText = secondText;
		mPlaceInfo = placeInfo;
	}

	public String getLabel() {
		return mStrLabel;
	}

	public String getSecondText() {
		return mSecondText;
	}

	public PlaceInfo getPlaceInfo() {
		return mPlaceInfo;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final BubbleInfo that = (BubbleInfo) o;

		// The second text and place info take no part in equality, so two bubbles that differ only
		// there compare equal.
		return super.equals(o)
				&& (mStrLabel != null ? mStrLabel.equals(that.mStrLabel) : that.mStrLabel == null);

	}

	@Override
	public int hashCode() {
		int result = mStrLabel != null ? mStrLabel.hashCode() : 0;
		// Mixes in the same fields that equals compares, so equal bubbles always get equal hashes.
		result = 31 * result + super.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "BubbleInfo: strLabel = [" + mStrLabel + "], secondText = [" + mSecondText + "], screenX = [" + getX()
				+ "], screenY = [" + getY() + "], id = [" + getId() + "], sel = [" + getSelection() + "]";
	}

	/**
	 * Reads in the order writeToParcel writes: base fields first, then label, then second text.
	 * Changing one order without the other misreads the parcel.
	 */
	protected BubbleInfo(Parcel in) {
		super(in);
		mStrLabel = in.readString();
		mSecondText = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mStrLabel);
		dest.writeString(mSecondText);
	}

	/**
	 * Lets Android rebuild bubbles from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<BubbleInfo> CREATOR = new Parcelable.Creator<BubbleInfo>() {
		@Override
		public BubbleInfo createFromParcel(Parcel in) {
			return new BubbleInfo(in);
		}

		@Override
		public BubbleInfo[] newArray(int size) {
			return new BubbleInfo[size];
		}
	};
}
