package com.brilabex.aura.map.data;

import android.os.Parcel;

import com.brilabex.aura.map.data.map_selection.MapSelection;

/**
 * What every map bubble carries: its screen point, the object id and the map selection under it.
 */
public class BubbleBaseInfo {

	private final int mX;
	private final int mY;
	private final long mId;
	private final MapSelection mSelection;

	public BubbleBaseInfo(final int screenX, final int screenY, final long id, final MapSelection sel) {
		mX = screenX;
		mY = screenY;
		mId = id;
		mSelection = sel;
	}

	protected BubbleBaseInfo(Parcel in) {
		mX = in.readInt();
		mY = in.readInt();
		mId = in.readLong();
		mSelection = in.readParcelable(MapSelection.class.getClassLoader());
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	public long getId() {
		return mId;
	}

	public MapSelection getSelection() {
		return mSelection;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mX);
		dest.writeInt(mY);
		dest.writeLong(mId);
		dest.writeParcelable(mSelection, flags);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final BubbleBaseInfo that = (BubbleBaseInfo) o;
		return mX == that.mX && mY == that.mY && mId == that.mId
				&& (mSelection != null ? mSelection.equals(that.mSelection) : that.mSelection == null);
	}

	@Override
	public int hashCode() {
		int result = mX;
		result = 31 * result + mY;
		result = 31 * result + (int) (mId ^ (mId >>> 32));
		result = 31 * result + (mSelection != null ? mSelection.hashCode() : 0);
		return result;
	}
}
