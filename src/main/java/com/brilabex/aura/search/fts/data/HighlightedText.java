/*
 * Holds a piece of text plus the ranges of it to highlight, in a form that can be passed through
 * an Android Parcel. The constructor turns a flat array of start and length pairs into
 * HighlightInfo ranges with start and end offsets, and SearchResult.addHighlights later reads them
 * to color the text. The text can be replaced after construction, but the ranges keep their old
 * offsets.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HighlightedText implements Parcelable {

	@SuppressWarnings("FieldCanBeLocal")
	private String mText;
	private final List<HighlightInfo> mHighlights;

	/**
	 * Reads the array two ints at a time, start then length: {3, 4, 10, 2} gives ranges 3 to 7 and
	 * 10 to 12. An odd final element is dropped because length / 2 rounds down.
	 */
	public HighlightedText(String text, int[] highlights) {
		mText = text;
		mHighlights = new ArrayList<>(highlights.length / 2);
		for (int i = 0; i < highlights.length / 2; i++)
			mHighlights.add(new HighlightInfo(highlights[i * 2], highlights[i * 2 + 1]));
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	List<HighlightInfo> getHighlights() {
		return mHighlights;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mText);
		//noinspection unchecked
		dest.writeList(this.mHighlights);
	}

	protected HighlightedText(Parcel in) {
		this.mText = in.readString();
		this.mHighlights = new ArrayList<>();
		in.readList(this.mHighlights, HighlightInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<HighlightedText> CREATOR = new Parcelable.Creator<HighlightedText>() {
		public HighlightedText createFromParcel(Parcel source) {
			return new HighlightedText(source);
		}

		public HighlightedText[] newArray(int size) {
			return new HighlightedText[size];
		}
	};

	static class HighlightInfo implements Parcelable {
		private final int mStart;
		private final int mEnd;

		HighlightInfo(int highlightStart, int highlightLength) {
			mStart = highlightStart;
			// End is exclusive: start plus length, so start 3 and length 4 end at 7.
			mEnd = mStart + highlightLength;
		}

		public int getStart() {
			return mStart;
		}

		public int getEnd() {
			return mEnd;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.mStart);
			dest.writeInt(this.mEnd);
		}

		private HighlightInfo(Parcel in) {
			this.mStart = in.readInt();
			this.mEnd = in.readInt();
		}

		public static final Parcelable.Creator<HighlightInfo> CREATOR = new Parcelable.Creator<HighlightInfo>() {
			@Override
			public HighlightInfo createFromParcel(Parcel source) {
				return new HighlightInfo(source);
			}

			@Override
			public HighlightInfo[] newArray(int size) {
				return new HighlightInfo[size];
			}
		};
	}
}
