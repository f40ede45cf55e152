/*
 * Plain holder of a result's id, position, color, category id and selection type, fixed at
 * construction and not Parcelable; the color is kept exactly as passed.
 */
package com.brilabex.aura.search.fts.data;

import com.brilabex.aura.data.LongPosition;

public final class SimpleSearchResult {

	public final long mId;
	public final LongPosition mLongPosition;
	public final int mColor;
	public final int mCategoryId;
	public final int mSelType;

	public SimpleSearchResult(long id, LongPosition longPosition, int color, int categoryId, int selType) {
		this.mId = id;
		this.mLongPosition = longPosition;
		this.mColor = color;
		this.mCategoryId = categoryId;
		this.mSelType = selType;
	}
}
