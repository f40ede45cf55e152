/*
 * A search result that is just one line of text, used as its title, with no tracking type; only
 * that string goes through the Parcel.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleTextResult extends SearchResult {

	private final String mText;

	public SimpleTextResult(String text) {
		this.mText = text;
	}

	@Override
	public String getTitle() {
		return mText;
	}

	@Override
	public String getTrackingType() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mText);
	}

	protected SimpleTextResult(Parcel in) {
		this.mText = in.readString();
	}

	public static final Parcelable.Creator<SimpleTextResult> CREATOR = new Parcelable.Creator<SimpleTextResult>() {
		@Override
		public SimpleTextResult createFromParcel(Parcel source) {
			return new SimpleTextResult(source);
		}

		@Override
		public SimpleTextResult[] newArray(int size) {
			return new SimpleTextResult[size];
		}
	};
}
