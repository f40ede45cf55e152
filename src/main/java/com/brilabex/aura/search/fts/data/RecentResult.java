/*
 * A memo-backed result from the recent list that also carries a ready-made creation string for
 * display.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.utils.CategoryIcons;

public class RecentResult extends MemoResult {

	private final String mCreatedString;

	public RecentResult(long memoId, HighlightedText displayName, String address, long position, int selType, int categoryId, int color, String createdString) {
		super(position, displayName, address, memoId, selType, categoryId, color);
		mCreatedString = createdString;
	}

	@Override
	public int getIcon() {
		int icon;
		// Types 9, 10 and 14 get fixed drawables, type 13 takes its category's icon, and every
		// other type falls back to one default drawable.
		switch (getSelType()) {
			case 9:
				icon = R.drawable.lf;
				break;
			case 10:
				icon = R.drawable.lq;
				break;
			case 14:
				icon = R.drawable.oq;
				break;
			case 13:
				icon = CategoryIcons.getCategoryIcon(getCategoryId());
				break;
			default:
				icon = R.drawable.ji;
				break;
		}
		return icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getCreatedString() {
		return this.mCreatedString;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first and the creation string last, matching the Parcel
		// constructor, which calls super before reading it.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mCreatedString);
	}

	protected RecentResult(Parcel in) {
		super(in);
		this.mCreatedString = in.readString();
	}

	public static final Parcelable.Creator<RecentResult> CREATOR = new Parcelable.Creator<RecentResult>() {
		@Override
		public RecentResult createFromParcel(Parcel source) {
			return new RecentResult(source);
		}

		@Override
		public RecentResult[] newArray(int size) {
			return new RecentResult[size];
		}
	};
}
